package com.project.materialmessaging.fragments;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.managers.ExecutorManager;

import java.util.List;

/**
 * "Yes" on the remove dialog: the scheduled message at the tapped position (in the order
 * UpdateTask lists them) loses its job and its row, then the scheduled list is shown again without
 * it.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {

    final SchedulerFragment fragment;
    final int position;

    PositiveClickListener(SchedulerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The lookup and delete run on the executor, not on the dialog's click thread.
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ScheduledMessage> messages = ScheduledMessage.listAll(ScheduledMessage.class);
                // position is only valid while the stored rows keep the order shown; an index past
                // the end throws IndexOutOfBoundsException.
                ScheduledMessage message = messages.get(position);

                // The job id is the row id (ThreadFragment.sendToJobScheduler).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    JobScheduler scheduler = (JobScheduler) fragment.mActivity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    scheduler.cancel(message.getId().intValue());
                }
                // delete() also removes the attachment file, when the message has one.
                message.delete();

                // The list is reopened on the handler only after the delete, so it no longer
                // contains the removed row.
                SchedulerFragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SchedulerFragment.newInstance().show(fragment.mActivity);
                    }
                });
            }
        });
    }
}
