/*
 * Formats four 14:05 times with TimeFormat.go under Robolectric with the en-US qualifier, so the
 * expected text follows US patterns. The four cases are one today, one in March of this year, one
 * in March 2019, and the March one again in full mode. Each assertion passes the output as its
 * message, so a failure shows the actual string.
 */
package com.project.materialmessaging.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Dates in lists and bubbles: today's by time, this year's by day and month, older ones as a
 * numeric date with the year, and the full form always with the year.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class TimeFormatTest {

    /**
     * clear() drops the seconds and milliseconds of the current time, so the result is exactly
     * 14:05:00 local time on that day; month is 0-based, as Calendar.MARCH is.
     */
    private static long at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 14, 5);
        return calendar.getTimeInMillis();
    }

    @Test
    public void theFormNarrowsWithTheAgeOfTheDate() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 14);
        today.set(Calendar.MINUTE, 5);
        String time = TimeFormat.go(app, today.getTimeInMillis(), false);
        assertTrue(time, time.contains("2:05"));
        assertFalse(time, time.contains(Integer.toString(year)));

        // March 8 replaces March 7 when today is March 7, so this date never falls on today and
        // always takes the day-and-month form.
        int day = now.get(Calendar.MONTH) == Calendar.MARCH && now.get(Calendar.DAY_OF_MONTH) == 7 ? 8 : 7;
        String thisYear = TimeFormat.go(app, at(year, Calendar.MARCH, day), false);
        assertTrue(thisYear, thisYear.contains("Mar " + day));
        assertTrue(thisYear, thisYear.contains("2:05"));
        assertFalse(thisYear, thisYear.contains(Integer.toString(year)));

        String older = TimeFormat.go(app, at(2019, Calendar.MARCH, 7), false);
        assertTrue(older, older.contains("3/7/2019"));
        assertFalse(older, older.contains("2:05"));

        String full = TimeFormat.go(app, at(year, Calendar.MARCH, day), true);
        assertTrue(full, full.contains(Integer.toString(year)));
        assertTrue(full, full.contains("2:05"));
    }
}
