package com.project.materialmessaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.materialmessaging.classes.ScheduledMessage;

/**
 * Sends scheduled messages through AlarmManager where JobScheduler is missing (before API 21):
 * the alarm broadcasts to this receiver with the stored message's id.
 */
public class ScheduledMessageAlarm extends BroadcastReceiver {

    private static final String ID_OF_SCHEDULED_MESSAGE = "ID_OF_SCHEDULED_MESSAGE";

    /**
     * The message id is also the alarm's request code, so scheduling the same message again
     * replaces its alarm.
     */
    public static void scheduleMessage(Context context, long time, long id) {
        Intent intent = new Intent(context, ScheduledMessageAlarm.class);
        intent.putExtra(ID_OF_SCHEDULED_MESSAGE, id);
        // The cast keeps only the low 32 bits of the id as the request code. FLAG_UPDATE_CURRENT
        // swaps the new extras into an existing pending intent with that code. RTC_WAKEUP reads
        // time as wall-clock milliseconds and wakes the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as id -1.
        ScheduledMessage message = ScheduledMessage.findById(ScheduledMessage.class,
                Long.valueOf(intent.getLongExtra(ID_OF_SCHEDULED_MESSAGE, -1)));
        // a message deleted from the scheduler in the meantime is not sent
        if (message != null) {
            message.send(context);
        }
    }
}
