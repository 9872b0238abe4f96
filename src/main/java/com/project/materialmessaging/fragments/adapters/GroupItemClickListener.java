/*
 * Handles a tap on a contact group in the groups popup: it closes the adapter's destroy lock,
 * dismisses the popup, shows the loading indicator that fits the host fragment, then gives the
 * tapped position to a runnable on the shared executor so the group's contacts load off the main
 * thread.
 */
package com.project.materialmessaging.fragments.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.fragments.SmsBlasterFragment;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.managers.ExecutorManager;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupsAdapterWithCallbacks adapter;

    GroupItemClickListener(GroupsAdapterWithCallbacks adapter) {
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Closed first, so anything that blocks on this lock waits until it is opened again.
        this.adapter.mDestroyLock.close();
        this.adapter.mActivity.closePopupWindow();
        if (this.adapter.mFragment instanceof ThreadFragment) {
            this.adapter.mActivity.showChipsProgress();
        }
        if (this.adapter.mFragment instanceof SmsBlasterFragment) {
            ((SmsBlasterFragment) this.adapter.mFragment).groupsLoading.setVisibility(View.VISIBLE);
        }
        ExecutorManager.mExecutor.execute(new GroupContactsLoadRunnable(this, position));
    }
}
