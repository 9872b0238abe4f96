package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.fragments.GroupSelectionFragment;
import com.project.materialmessaging.fragments.GroupSelectionFragment.Type;
import com.project.materialmessaging.fragments.SmsBlasterFragment;
import com.project.materialmessaging.fragments.ThreadFragment;

import java.util.ArrayList;

class GroupsAdapterWithCallbacks$1$1$1 implements Runnable {
    final GroupsAdapterWithCallbacks$1$1 task;
    final ArrayList contacts;

    GroupsAdapterWithCallbacks$1$1$1(GroupsAdapterWithCallbacks$1$1 task, ArrayList contacts) {
        this.task = task;
        this.contacts = contacts;
    }

    public void run() {
        // Opens the lock that the item click closed, first, before any UI work, so anything
        // waiting on it is released even if showing the dialog fails.
        this.task.this$1.adapter.mDestroyLock.open();
        this.task.this$1.adapter.mActivity.closePopupWindow();
        if (this.task.this$1.adapter.mFragment instanceof ThreadFragment) {
            this.task.this$1.adapter.mActivity.hideChipsProgress();
            // The dialog type follows the host fragment: MAIN for a thread, BLASTER for the
            // blaster screen.
            GroupSelectionFragment.newInstance(this.contacts, GroupSelectionFragment.Type.MAIN).show(this.task.this$1.adapter.mActivity);
        }
        if (this.task.this$1.adapter.mFragment instanceof SmsBlasterFragment) {
            ((SmsBlasterFragment) this.task.this$1.adapter.mFragment).groupsLoading.setVisibility(8);
            GroupSelectionFragment.newInstance(this.contacts, GroupSelectionFragment.Type.BLASTER).show(this.task.this$1.adapter.mActivity);
        }
    }
}
