package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.utils.ContactUtils;

import java.util.ArrayList;

/**
 * Runs on ExecutorManager's executor, started by GroupItemClickListener for one clicked row.
 */
class GroupContactsLoadRunnable implements Runnable {
    final GroupItemClickListener parent;
    final int position;

    GroupContactsLoadRunnable(GroupItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    /**
     * Reads every phone number of the clicked group's members here, off the main thread, then
     * hands the contacts to the main thread for the selection dialog.
     */
    public void run() {
        // The group id is read from the adapter's cursor here, which is why the dismiss listener
        // delays destroying the loader.
        ArrayList contacts = ContactUtils.getContacts(this.parent.adapter.mActivity, this.parent.adapter.getGroupId(this.position));
        this.parent.adapter.mHandler.post(new GroupSelectionRunnable(this, contacts));
    }
}
