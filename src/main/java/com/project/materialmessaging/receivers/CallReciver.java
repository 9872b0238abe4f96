/*
 * Handles a broadcast that carries a telephone number and a thread id. It clears that thread's
 * regular notification, marks the thread read, then starts a call to the number. All steps share
 * one try block, so an exception is printed and sent to Crashlytics and the later steps are
 * skipped instead of crashing the receiver.
 */
package com.project.materialmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.utils.ThreadUtils;

public class CallReciver extends BroadcastReceiver {

    public static final String CALL_RECEIVER_INTENT_FILTER = "com.project.materialmessaging.CALL_RECEIVER_INTENT_FILTER";
    public static final String TELEPHONE = "TELEPHONE";
    public static final String THREAD_ID = "THREAD_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String telephone = intent.getStringExtra(TELEPHONE);
            // A missing thread id falls back to -1, which is still passed to both calls below
            // after being narrowed to int.
            long threadId = intent.getLongExtra(THREAD_ID, -1);

            NotificationManager.sInstance.clearRegularNotification(Long.valueOf(threadId).intValue());
            ThreadUtils.markRead(context, Long.valueOf(threadId).intValue());

            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
            // NEW_TASK is required because the call activity is started from a receiver's context
            // rather than from an activity.
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
