/*
 * Receives MMS push broadcasts. A WAP_PUSH_RECEIVED action only aborts the ordered broadcast. Any
 * other intent is parsed on ExecutorManager.mMmsProcessingThread by an MmsProcessingRunnable,
 * which calls back into scheduleMmsPushNotification to check the queued push five minutes later.
 */
package com.project.materialmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.Preferences;

import java.util.concurrent.TimeUnit;

@SuppressWarnings({"EmptyCatchBlock", "StatementWithEmptyBody"})
public class MainMmsReceiver extends BroadcastReceiver {

    final void scheduleMmsPushNotification(String from, Long id) {
        // 300000 ms is five minutes; the check runs on the mMmsPushNotifications scheduler, not on
        // the processing thread.
        ExecutorManager.mMmsPushNotifications.schedule(new MmsNotificationRunnable(this, id, from), 300000L, TimeUnit.MILLISECONDS);
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent != null && intent.getAction() != null && intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
            try {
                // Any throwable from aborting is printed and logged to Crashlytics rather than
                // rethrown.
                abortBroadcast();
            } catch (Throwable e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else{
            if (Preferences.sInstance.getAutoDownloadMms()) {
                // With auto download on, a service wake lock is taken before the work is queued.
                MaterialMessagingApp.getServiceWakeLock();
            }
            ExecutorManager.mMmsProcessingThread.execute(new MmsProcessingRunnable(this, intent, context));
        }
    }
}
