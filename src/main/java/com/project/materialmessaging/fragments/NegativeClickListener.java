package com.project.materialmessaging.fragments;

import android.content.DialogInterface;

/**
 * "Cancel" on the remove dialog: the scheduled list closed when the row was picked, so it is
 * shown again unchanged.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {

    final SchedulerFragment fragment;

    NegativeClickListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new fragment instance is shown, so the list is rebuilt rather than restored.
        SchedulerFragment.newInstance().show(fragment.mActivity);
    }
}
