/*
 * Opens QuickReply as a notification does, with the thread id in the THREAD_TO_OPEN extra, and
 * drives the ThreadFragment inside it. The test checks that the thread's message is shown and
 * becomes read, that a typed reply reaches both the SMS radio and the outbox, and that a second
 * popup's mark-unread button closes it and makes the message unread again. Each step that runs off
 * the main thread is polled with AppHost.await.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;

import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.managers.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The quick-reply popup opened from a notification: shows the thread, replies, marks unread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickReplyTest {

    private static QuickReply open(Application app, long threadId) {
        Intent intent = new Intent().setClassName(app, QuickReply.class.getName())
                .putExtra(NotificationManager.THREAD_TO_OPEN, (int) threadId);
        QuickReply popup = Robolectric.buildActivity(QuickReply.class, intent).setup().get();
        // Four rounds of settling and drawing let the popup lay out and load the thread before its
        // texts are read.
        for (int i = 0; i < 4; i++) {
            AppHost.settle();
            AppHost.draw(popup.getWindow().getDecorView());
        }
        return popup;
    }

    @Test
    public void popupShowsTheThreadSendsTheReplyAndMarksUnread() throws Exception {
        final Application app = AppHost.phone();
        AppHost.receivedSms(app, "5550101", "Lunch today?", 1000L);
        final long threadId = Telephony.Threads.getOrCreateThreadId(app, "5550101");

        QuickReply popup = open(app, threadId);
        ThreadFragment thread = AppHost.fragment(popup, ThreadFragment.class);
        assertTrue(AppHost.texts(thread.getView()).toString(), AppHost.texts(thread.getView()).toString().contains("Lunch today?"));
        // Marking the thread read finishes off the main thread, so this polls until no unread SMS
        // row is left.
        AppHost.await("read", () -> AppHost.count(app, Telephony.Sms.CONTENT_URI, "read=0") == 0);

        thread.mEditor.setText("Sure, at one");
        thread.getView().findViewById(R.id.button_send_message).performClick();
        // The reply is sent off the main thread, so this polls the shadow SmsManager until it has
        // been handed the text.
        AppHost.await("reply sent", () -> "Sure, at one".equals(AppHost.lastSentSms()));
        assertEquals(1, AppHost.count(app, Telephony.Sms.Outbox.CONTENT_URI, "address=? AND body=?", "5550101", "Sure, at one"));

        // A fresh popup on the same thread is opened for the mark-unread step.
        popup = open(app, threadId);
        popup.findViewById(R.id.mark_unread).performClick();
        // The popup is already finishing right after the click, while the unread write is still
        // being awaited below.
        assertTrue(popup.isFinishing());
        AppHost.await("unread again", () -> AppHost.count(app, Telephony.Sms.Inbox.CONTENT_URI, "body=? AND read=0", "Lunch today?") == 1);
    }
}
