/*
 * A dialog with one text field for editing a custom vibration pattern string kept in Preferences.
 * The pattern is either the default or the one for a single thread, chosen by whether a thread id
 * was given (-1 means default). The field is prefilled with the stored pattern and the cursor is
 * placed at its end. OK writes the text back to the same preference, and Cancel discards it.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.RobotoEditText;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ViewUtils;

public class CustomVibrationPatternFragment extends DialogFragment {
    private static final String THREAD_ID = "THREAD_ID";

    private Messager mActivity;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read in onCreate, where -1 selects the default pattern and any other value selects that
     * thread's pattern.
     */
    int mThreadId;

    /**
     * Supplies an empty bundle rather than none, so getArguments() in onCreate is non-null and the
     * missing key falls back to -1.
     */
    public static CustomVibrationPatternFragment newInstance() {
        CustomVibrationPatternFragment lCustomVibrationPatternFragment = new CustomVibrationPatternFragment();

        lCustomVibrationPatternFragment.setArguments(new Bundle());

        return lCustomVibrationPatternFragment;
    }

    public static CustomVibrationPatternFragment newInstance(int aThreadId) {
        CustomVibrationPatternFragment lCustomVibrationPatternFragment = new CustomVibrationPatternFragment();

        Bundle lBundle = new Bundle();
        lBundle.putInt(THREAD_ID, aThreadId);

        lCustomVibrationPatternFragment.setArguments(lBundle);

        return lCustomVibrationPatternFragment;
    }

    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);

        mActivity = (Messager)aActivity;
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        // The fallback -1 is what the no-argument factory produces. It is the marker checked in
        // onCreateDialog and in the OK handler.
        mThreadId = getArguments().getInt(THREAD_ID, -1);
    }

    @Override
    public Dialog onCreateDialog(Bundle aSavedInstanceState) {
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(mActivity);

        LinearLayout lLinearLayout = new LinearLayout(mActivity);
        // Converts 16 dp to pixels for the left, top and right padding. The bottom is 0, which
        // leaves the dialog buttons directly below the field.
        lLinearLayout.setPadding(ViewUtils.dipToPixels(mActivity, 16.0F), ViewUtils.dipToPixels(mActivity, 16.0F), ViewUtils.dipToPixels(mActivity, 16.0F), 0);

        final RobotoEditText lRobotoEditText = new RobotoEditText(mActivity);
        lRobotoEditText.setHint(R.string.custom_vibration_pattern_hint);

        if (mThreadId == -1) {
            if (!TextUtils.isEmpty(Preferences.sInstance.getCustomDefaultVibrationPattern())) {
                lRobotoEditText.setText(Preferences.sInstance.getCustomDefaultVibrationPattern());

                // Puts the cursor after the prefilled text, so typing appends to the stored
                // pattern.
                lRobotoEditText.setSelection(lRobotoEditText.getText().length());
            }
        } else {
            if (!TextUtils.isEmpty(Preferences.sInstance.getCustomThreadSpecificVibrationPattern(mThreadId))) {
                lRobotoEditText.setText(Preferences.sInstance.getCustomThreadSpecificVibrationPattern(mThreadId));

                lRobotoEditText.setSelection(lRobotoEditText.getText().length());
            }
        }

        // -1 is LayoutParams.MATCH_PARENT, so the field fills the padded layout in both
        // directions.
        lRobotoEditText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        lLinearLayout.addView(lRobotoEditText);

        lBuilder.setView(lLinearLayout);
        lBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aDialogInterface, int aI) {
                // Must branch on the same -1 test as the prefill above, so the text is saved to
                // the preference it was read from.
                if (mThreadId == -1) {
                    // The text is stored exactly as typed. An empty field stores an empty string,
                    // which the prefill check then treats as no pattern.
                    Preferences.sInstance.setCustomDefaultVibrationPattern(lRobotoEditText.getText().toString());
                } else {
                    Preferences.sInstance.setCustomThreadSpecificVibrationPattern(mThreadId, lRobotoEditText.getText().toString());
                }
            }
        });
        lBuilder.setNegativeButton(R.string.cancel, null);

        return DialogUtils.create(lBuilder);
    }

    /**
     * Posts the show call to the main looper, so this may be called from any thread. The
     * transaction runs after the current message finishes.
     */
    public void show(final Messager aActivity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                show(aActivity.getSupportFragmentManager(), CustomVibrationPatternFragment.class.getSimpleName());
            }
        });
    }
}
