/*
 * Schedules the composed message for a picked date and time. It builds the send time from the
 * captured fields and stores a ScheduledMessage with the editor text, the joined recipient numbers
 * and a temp copy of the current attachment. It then registers the message with the job scheduler
 * by its id, posts a confirmation, clears the composer and hides the progress. For a thread that
 * is not an existing one, it also goes back. Any exception is printed and only hides the progress.
 */
package com.project.materialmessaging.fragments;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.fragments.classes.MessageThread.Type;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class ScheduleMessageRunnable implements Runnable {
    final ThreadFragment fragment;
    final int hourOfDay;
    final int minute;
    final int monthOfYear;
    final String telephones;
    final int year;
    final int dayOfMonth;

    ScheduleMessageRunnable(ThreadFragment fragment, int hourOfDay, int minute, int year, int monthOfYear, int dayOfMonth, String telephones) {
        this.fragment = fragment;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        this.telephones = telephones;
    }

    public void run() {
        try {
            Calendar c = Calendar.getInstance();
            // MONTH is zero-based, so March is 2. Seconds and milliseconds keep the current time's
            // values.
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);
            // The calendar is lenient by default, so out-of-range values roll over: day 31 with
            // month 3 (April) gives 1 May.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            StringBuilder sb = new StringBuilder();
            sb.append("Day of month in Calendar: ");
            sb.append(c.get(Calendar.DAY_OF_MONTH));
            // Milliseconds since the epoch; the same value goes into the message and to the job
            // scheduler.
            long millis = c.getTimeInMillis();
            Context context = fragment.mActivity;
            Uri rawUri = MessageManager.sInstance.rawUri;
            // The message keeps the string form of a new temp copy of the attachment, not the
            // shared rawUri, so a later attachment in the composer does not change it.
            ScheduledMessage message = new ScheduledMessage(fragment.mEditor.getText().toString(), telephones, millis, ResourceUtils.copyToNewTempLocation(context, rawUri).toString(), MessageManager.sInstance.mMimeType);
            // Saved before getId is read, so the job gets the stored message's id.
            message.save();
            fragment.sendToJobScheduler(millis, message.getId());
            SimpleDateFormat format = new SimpleDateFormat("MMM F yyyy, h:mm a", Locale.getDefault());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Message scheduled for: ");
            sb2.append(format.format(new Date(message.mDate)));
            EventBus.getDefault().post(new LocalNotification(fragment.mActivity.getString(R.string.message_scheduled)));
            // Cleared only after the message was built, because the message text is read from this
            // editor.
            fragment.clearMessage();
            fragment.mActivity.hideProgress();
            // An existing thread stays open after scheduling; any other type leaves the screen
            // through a posted back press.
            if (fragment.mThread.type != Type.EXISTING_THREAD) {
                fragment.mHandler.post(new ScheduledBackRunnable(this));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            fragment.mActivity.hideProgress();
        }
    }
}
