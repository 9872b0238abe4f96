/*
 * Builds and posts one notification through the app's shared NotificationManager, with its LED,
 * sound and vibration taken from Preferences.
 */
package com.project.materialmessaging.utils;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.R;

public final class NotificationUtils {

    private NotificationUtils() {}

    /**
     * Posts a plain notification that sounds, vibrates and lights as the user's default
     * notification settings say, e.g. to preview them.
     */
    public static void showNotification(Context context, String title, String text, int id, boolean autoCancel, int priority) {
        // The LED blinks one second on and one second off, in the default LED colour.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_message_white)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setPriority(priority)
                .setLights(Preferences.sInstance.getDefaultLedColor(), 1000, 1000);

        if (Preferences.sInstance.getNotificationsSoundEnabled()) {
            builder.setSound(Uri.parse(Preferences.sInstance.getDefaultNotificationUri()));
        }
        if (Preferences.sInstance.getNotificationsVibrationEnabled()) {
            // Only the vibration uses the system default, so the sound and lights set above stay
            // as they are.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        MaterialMessagingApp.getNotificationManager().notify(id, builder.build());
    }
}
