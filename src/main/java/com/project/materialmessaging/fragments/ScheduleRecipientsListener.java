package com.project.materialmessaging.fragments;

import android.text.TextUtils;

import com.project.materialmessaging.listeners.GetTelephonesFromChips;

/**
 * Carries the chosen date and time until the chip recipients resolve, then forwards them to
 * scheduleMessage. The argument order is hour, minute, year, month, day.
 */
class ScheduleRecipientsListener implements GetTelephonesFromChips {
    final /* synthetic */ ThreadFragment this$0;
    final /* synthetic */ int val$dayOfMonth;
    final /* synthetic */ int val$hourOfDay;
    final /* synthetic */ int val$minute;
    final /* synthetic */ int val$monthOfYear;
    final /* synthetic */ int val$year;

    /**
     * monthOfYear is passed through unchanged and stays zero-based, as Calendar.MONTH expects.
     */
    ScheduleRecipientsListener(ThreadFragment this$0, int hourOfDay, int minute, int year, int monthOfYear, int dayOfMonth) {
        this.this$0 = this$0;
        this.val$hourOfDay = hourOfDay;
        this.val$minute = minute;
        this.val$year = year;
        this.val$monthOfYear = monthOfYear;
        this.val$dayOfMonth = dayOfMonth;
    }

    /**
     * The numbers are joined with commas, the form ScheduledMessage splits. Any empty handling is
     * up to scheduleMessage.
     */
    public void onRecipientsReady(String[] telephones) {
        // An empty array joins to an empty string, and a number that itself contains a comma
        // becomes two recipients when the string is split later.
        this.this$0.scheduleMessage(this.val$hourOfDay, this.val$minute, this.val$year, this.val$monthOfYear, this.val$dayOfMonth, TextUtils.join(",", telephones));
    }
}
