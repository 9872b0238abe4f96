package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.utils.ContactUtils;

import java.util.ArrayList;

class GroupsAdapterWithCallbacks$1$1 implements Runnable {
    final GroupsAdapterWithCallbacks$1 this$1;
    final int position;

    GroupsAdapterWithCallbacks$1$1(GroupsAdapterWithCallbacks$1 this$1, int position) {
        this.this$1 = this$1;
        this.position = position;
    }

    /**
     * Reads every phone number of the clicked group's members here, off the main thread, then
     * hands the contacts to the main thread for the selection dialog.
     */
    public void run() {
        ArrayList contacts = ContactUtils.getContacts(this.this$1.adapter.mActivity, this.this$1.adapter.getGroupId(this.position));
        this.this$1.adapter.mHandler.post(new GroupsAdapterWithCallbacks$1$1$1(this, contacts));
    }
}
