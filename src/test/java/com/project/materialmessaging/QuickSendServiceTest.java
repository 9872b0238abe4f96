/*
 * Drives the quick-send switch end to end: a click on its container starts QuickSendService, the
 * service run from that intent posts an ongoing notification whose tap opens QuickReply with
 * ACTION_SEND, a fresh onCreate of the app starts the service again while the setting is on, and a
 * second click stops it, after which destroying the service clears the notification.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The ongoing quick-send notification, which opens QuickReply with ACTION_SEND. */
@RunWith(RobolectricTestRunner.class)
public class QuickSendServiceTest {

    @Test
    public void drawerSwitchStartsTheServiceWhoseNotificationOpensQuickReply() throws Exception {
        Application app = AppHost.phone();
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        Messager messager = AppHost.launch();
        shadowOf(messager).clickMenuItem(R.id.menu_settings);
        // Cleared after launch so the next started service read below can only come from the
        // click.
        shadowOf(app).clearStartedServices();
        assertTrue(messager.findViewById(R.id.quickSendContainer).performClick());
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QuickSendService.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent and given one start command, flags 0 and start id 1, as
        // the system would.
        ServiceController<QuickSendService> service = Robolectric.buildService(QuickSendService.class, started).create().startCommand(0, 1);
        Notification n = shadowOf(nm).getNotification(23084);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.quick_send_mode_enabled), n.extras.getString(Notification.EXTRA_TITLE));

        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, opened.getAction());
        assertEquals(QuickReply.class.getName(), opened.getComponent().getClassName());

        // The app starting again with the setting on starts the service again.
        shadowOf(app).clearStartedServices();
        app.onCreate();
        assertEquals(QuickSendService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertTrue(messager.findViewById(R.id.quickSendContainer).performClick());
        assertEquals(QuickSendService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping is only recorded; the notification goes once the service is destroyed.
        service.destroy();
        assertNull(shadowOf(nm).getNotification(23084));
    }
}
