/*
 * Keeps a low-priority ongoing notification up while the service runs, and tapping it opens
 * QuickReply with a send action. The notification is posted in onCreate and cancelled in onDestroy
 * under the same id, and START_STICKY asks the system to restart the service if it is killed.
 */
package com.project.materialmessaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

public class QuickSendService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If we get killed, after returning from here, restart.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null.
        return null;
    }

    @Override
    public void onDestroy() {
        // The id must match the one used in onCreate or the ongoing notification would stay after
        // the service stops.
        MaterialMessagingApp.getNotificationManager().cancel(23084);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        Notification.Builder builder = new Notification.Builder(this);
        // Ongoing keeps the user from swiping the notification away; it is posted through the
        // notification manager, not tied to the service as a foreground notification.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setContentTitle(getString(R.string.quick_send_mode_enabled));
        builder.setContentText(getString(R.string.quick_send_mode_enabled_description));
        builder.setSmallIcon(R.drawable.ic_stat_notify_sms_failed);
        String pName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target class name is built from the package name, so QuickReply must sit directly in
        // the app's package.
        ComponentName component = new ComponentName(pName, pName + ".QuickReply");
        intent.setComponent(component);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and replaces
        // its extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        MaterialMessagingApp.getNotificationManager().notify(23084, builder.build());

        super.onCreate();
    }
}
