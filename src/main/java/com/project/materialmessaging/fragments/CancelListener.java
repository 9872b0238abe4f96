package com.project.materialmessaging.fragments;

import android.content.DialogInterface;

/**
 * Back or an outside tap on the remove dialog: like "cancel", the scheduled list is shown again.
 */
class CancelListener implements DialogInterface.OnCancelListener {

    final SchedulerFragment fragment;

    CancelListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A new instance is shown each time; the fragment held here only supplies the activity.
        SchedulerFragment.newInstance().show(fragment.mActivity);
    }
}
