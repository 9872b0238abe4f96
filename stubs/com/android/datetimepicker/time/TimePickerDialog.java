// Stand-in for the datetimepicker library's TimePickerDialog (com.android.datetimepicker, not served by Maven Central): Android's TimePicker in a dialog.
package com.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Time picker shown as a framework DialogFragment. The done button hands the picked hour (0-23)
 * and minute to the listener.
 */
public class TimePickerDialog extends DialogFragment {
    private static final String KEY_HOUR_OF_DAY = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_IS_24_HOUR_VIEW = "is_24_hour_view";

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mCallback;
    private int mInitialHourOfDay;
    private int mInitialMinute;
    private boolean mIs24HourMode;
    private RadialPickerLayout mTimePicker;
    private TextView mDoneButton;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mInitialHourOfDay = hourOfDay;
        dialog.mInitialMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        return dialog;
    }

    public void setOnTimeSetListener(OnTimeSetListener callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mInitialHourOfDay = savedInstanceState.getInt(KEY_HOUR_OF_DAY);
            mInitialMinute = savedInstanceState.getInt(KEY_MINUTE);
            mIs24HourMode = savedInstanceState.getBoolean(KEY_IS_24_HOUR_VIEW);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The picker here is Android's TimePicker in an AlertDialog with OK and Cancel buttons,
        // where the library shows its own radial clock layout with a Done button.
        mTimePicker = new RadialPickerLayout(getActivity());
        mTimePicker.setIs24HourView(mIs24HourMode);
        mTimePicker.setCurrentHour(mInitialHourOfDay);
        mTimePicker.setCurrentMinute(mInitialMinute);
        return new AlertDialog.Builder(getActivity())
                .setView(mTimePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a re-creation the listener is null until the host sets it again.
                        if (mCallback != null) {
                            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mDoneButton is only stored here, because the OK button's listener set in onCreateDialog
        // reports the time; in the library, the done button's own click listener does that.
        mDoneButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTimePicker != null) {
            outState.putInt(KEY_HOUR_OF_DAY, mTimePicker.getCurrentHour());
            outState.putInt(KEY_MINUTE, mTimePicker.getCurrentMinute());
        } else {
            outState.putInt(KEY_HOUR_OF_DAY, mInitialHourOfDay);
            outState.putInt(KEY_MINUTE, mInitialMinute);
        }
        outState.putBoolean(KEY_IS_24_HOUR_VIEW, mIs24HourMode);
    }
}
