package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** J11: the ongoing quick-send notification, which opens QuickReply with ACTION_SEND. */
@RunWith(RobolectricTestRunner.class)
public class QuickSendServiceTest {

    @Test
    public void serviceShowsTheOngoingNotificationUntilItStops() throws Exception {
        Application app = AppHost.phone();
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);

        ServiceController<QuickSendService> service = Robolectric.buildService(QuickSendService.class).create().startCommand(0, 1);
        Notification n = shadowOf(nm).getNotification(23084);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.quick_send_mode_enabled), n.extras.getString(Notification.EXTRA_TITLE));

        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, opened.getAction());
        assertEquals(QuickReply.class.getName(), opened.getComponent().getClassName());

        service.destroy();
        assertNull(shadowOf(nm).getNotification(23084));
    }
}
