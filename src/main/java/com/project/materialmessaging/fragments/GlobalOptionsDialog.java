/*
 * Shows a multi-choice list of global options, all unchecked each time it opens, and applies the
 * picked options to every message thread at once. Keep applies them with true and Remove with
 * false. The host activity is cast to Messager when attached, so that activity must be the host.
 * The work runs on the shared background executor, and a progress indicator shows while it runs.
 * Only list position 0 is mapped to a preference (per-thread bubbles); other checked positions are
 * visited but change nothing.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ThreadUtils;

import java.util.HashSet;

public class GlobalOptionsDialog extends DialogFragment {

    /**
     * List position of the bubbles entry in R.array.global_options; the resource order must match
     * this index.
     */
    private static final int BUBBLES = 0;

    Messager mActivity;

    public static GlobalOptionsDialog newInstance() {
        return new GlobalOptionsDialog();
    }

    final void onContinue(boolean value) {
        // The checked-positions array can keep entries whose value is false (an item checked then
        // unchecked), so each entry's value is tested rather than just its key.
        SparseBooleanArray checked = ((AlertDialog) getDialog()).getListView().getCheckedItemPositions();

        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                process(checked.keyAt(i), value);
            }
        }
    }

    /**
     * Each checked option queues its own task, so two checked options run as two separate passes
     * over all threads. The value is applied to every thread id returned for the activity.
     */
    private void process(final int item, final boolean value) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mActivity.showProgress();
                HashSet<Integer> threads = ThreadUtils.getAllThreadIds(mActivity);
                for (Integer thread : threads) {
                    switch (item) {
                        case BUBBLES:
                            Preferences.sInstance.setBubblesEnabled(thread, value);
                            break;
                    }
                }
                mActivity.hideProgress();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a Messager.
        mActivity = (Messager) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.global_options);

        String[] items = mActivity.getResources().getStringArray(R.array.global_options);
        // A new Java boolean array is all false, so no option starts checked.
        boolean[] values = new boolean[items.length];

        // No tracking is needed here: the checked state is read back from the list view when Keep
        // or Remove is pressed.
        builder.setMultiChoiceItems(items, values, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            }
        });

        builder.setPositiveButton(R.string.keep, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onContinue(true);
            }
        });

        builder.setNegativeButton(R.string.remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onContinue(false);
            }
        });

        // A null listener still dismisses the dialog, so Cancel closes it without applying
        // anything.
        builder.setNeutralButton(R.string.cancel, null);

        return DialogUtils.create(builder);
    }

    public void show(Messager activity) {
        try {
            // FragmentManager throws IllegalStateException when showing after the activity saved
            // its state; the trace is printed and the dialog is simply not shown.
            super.show(activity.getSupportFragmentManager(), GlobalOptionsDialog.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
