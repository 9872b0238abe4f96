/*
 * Shows scheduled messages in a dialog list and lets the user remove one through a second
 * confirmation dialog. onAttach must run before onCreateDialog, since the builders and the
 * adapter's rows use mActivity. The position of a tapped row is passed to PositiveClickListener,
 * while the negative-button and cancel listeners get only the fragment. hasScheduledMessages is a
 * static entry point that queues a ScheduledMessagesCheck on the shared executor and returns at
 * once.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.DialogUtils;

public class SchedulerFragment extends DialogFragment {

    Messager mActivity;

    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Callback for hasScheduledMessages, always invoked on the main thread.
     */
    public interface ScheduledMessageCount {
        void hasScheduledMessages(boolean hasScheduledMessages);
    }

    public static void hasScheduledMessages(ScheduledMessageCount counter) {
        ExecutorManager.mExecutor.execute(new ScheduledMessagesCheck(counter));
    }

    public static SchedulerFragment newInstance() {
        return new SchedulerFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a Messager.
        mActivity = (Messager) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final ScheduledAdapter adapter = new ScheduledAdapter(this);

        builder.setTitle(R.string.scheduled_messages);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // show remove dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                builder.setTitle(R.string.remove_dialog_title);

                builder.setPositiveButton(R.string.yes, new PositiveClickListener(SchedulerFragment.this, which));
                builder.setNegativeButton(R.string.cancel, new NegativeClickListener(SchedulerFragment.this));

                builder.setOnCancelListener(new CancelListener(SchedulerFragment.this));

                DialogUtils.createShow(builder);
            }
        });

        // A null listener makes OK simply dismiss the dialog.
        builder.setPositiveButton(R.string.ok, null);

        // The result of DialogUtils.create must be an AlertDialog or this cast fails; its list
        // view is then read to set the row selector.
        AlertDialog dialog = (AlertDialog) DialogUtils.create(builder);

        dialog.getListView().setSelector(mActivity.getDrawable(R.drawable.item_pressed_background));

        return dialog;
    }

    public void show(Messager activity) {
        // Fragment transactions throw IllegalStateException after the activity has saved its
        // state; here it is only logged, and the dialog is not shown.
        try {
            super.show(activity.getSupportFragmentManager(), SchedulerFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
