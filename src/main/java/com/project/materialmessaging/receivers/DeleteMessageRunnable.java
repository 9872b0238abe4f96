/*
 * Clears the thread's notification, deletes the message row named by the intent's MESSAGE_URI
 * through SqliteWrapper, then marks the thread read. All three steps share one try block, so an
 * exception is printed and sent to Crashlytics and the remaining steps are skipped.
 */
package com.project.materialmessaging.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.ThreadUtils;

class DeleteMessageRunnable implements Runnable {
    final DeleteMessageReceiver receiver;
    final Intent intent;
    final Context context;

    DeleteMessageRunnable(DeleteMessageReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        try{
            final long threadId = intent.getLongExtra(DeleteMessageReceiver.THREAD_ID, -1);
            // The notification is cleared only for a real thread id; -1 means the extra was
            // absent.
            if(threadId != -1) {
                NotificationManager.sInstance.clearRegularNotification(Long.valueOf(threadId).intValue());
            }

            Uri uri = intent.getParcelableExtra(DeleteMessageReceiver.MESSAGE_URI);
            SqliteWrapper.delete(context, context.getContentResolver(), uri, null, null);

            // Unlike the notification step, this runs even when the thread id is -1.
            ThreadUtils.markRead(context, Long.valueOf(threadId).intValue());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
