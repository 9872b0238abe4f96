package com.project.materialmessaging.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Message and conversation dates: today's show only the time, this year's the day and month with
 * the time, older ones a numeric date.
 */
public final class TimeFormat {

    private TimeFormat() {}

    /**
     * @param full when true the full date with year and time is always shown
     */
    public static String go(Context context, long time, boolean full) {
        int flags;
        if (full) {
            // With full set, the time's age is ignored.
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME;
        } else if (DateUtils.isToday(time)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else if (isThisYear(time)) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_SHOW_TIME;
        } else {
            // Older dates show no time, and the numeric order follows the device locale.
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
        }
        return DateUtils.formatDateTime(context, time, flags);
    }

    private static boolean isThisYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both calendars use the default time zone, so around New Year the year is decided by
        // local time.
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }
}
