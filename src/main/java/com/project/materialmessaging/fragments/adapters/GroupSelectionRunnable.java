/*
 * Runs on the main thread once a group's contacts are loaded. It opens the destroy lock, closes
 * the popup and shows a selection dialog for the contacts. The dialog uses the main type for a
 * thread fragment and the blaster type for an SMS blaster fragment.
 */
package com.project.materialmessaging.fragments.adapters;

import android.view.View;

import com.project.materialmessaging.fragments.GroupSelectionFragment;
import com.project.materialmessaging.fragments.GroupSelectionFragment.Type;
import com.project.materialmessaging.fragments.SmsBlasterFragment;
import com.project.materialmessaging.fragments.ThreadFragment;

import java.util.ArrayList;

class GroupSelectionRunnable implements Runnable {
    final GroupContactsLoadRunnable task;
    final ArrayList contacts;

    GroupSelectionRunnable(GroupContactsLoadRunnable task, ArrayList contacts) {
        this.task = task;
        this.contacts = contacts;
    }

    public void run() {
        // Opening mDestroyLock lets a loader destroy that waits on it after the popup is dismissed
        // go ahead, since the group's rows have been read by now.
        this.task.parent.adapter.mDestroyLock.open();
        this.task.parent.adapter.mActivity.closePopupWindow();
        if (this.task.parent.adapter.mFragment instanceof ThreadFragment) {
            this.task.parent.adapter.mActivity.hideChipsProgress();
            GroupSelectionFragment.newInstance(this.contacts, GroupSelectionFragment.Type.MAIN).show(this.task.parent.adapter.mActivity);
        }
        // Not an else branch: each fragment type is checked on its own; any other fragment gets
        // only the lock and the popup step.
        if (this.task.parent.adapter.mFragment instanceof SmsBlasterFragment) {
            ((SmsBlasterFragment) this.task.parent.adapter.mFragment).groupsLoading.setVisibility(View.GONE);
            GroupSelectionFragment.newInstance(this.contacts, GroupSelectionFragment.Type.BLASTER).show(this.task.parent.adapter.mActivity);
        }
    }
}
