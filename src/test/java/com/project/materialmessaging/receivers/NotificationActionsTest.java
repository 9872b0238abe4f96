/*
 * Receives one SMS from a known contact through MainSmsReceiverTest.deliver and waits for the
 * notification posted under the sender's thread id. It then fires that notification's actions the
 * way the system would and checks their effects on the notification, the started activities and
 * the provider's rows. setUp rebuilds the application, the notification manager and the thread id
 * of 5550101 before each test. Phone-side actions are read from Notification.actions and wearable
 * ones through WearableExtender, both matched by their localized titles.
 */
package com.project.materialmessaging.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Telephony;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new-message notification of a received SMS and what its actions do: call back
 * (CallReciver), mark read (MarkAsReadReceiver, also the widget's -1000), delete
 * (DeleteMessageReceiver) and the spoken reply (VoiceReply).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {

    private Application mApp;
    private android.app.NotificationManager mNm;
    /**
     * Both the thread of 5550101 and the id under which that thread's notification is expected.
     */
    private int mThreadId;

    @Before
    public void setUp() throws Exception {
        mApp = AppHost.phone();
        AppHost.contact(mApp, "Ada Lovelace", "5550101");
        mNm = mApp.getSystemService(android.app.NotificationManager.class);
        // The same address yields the same thread id that the receiver files the incoming message
        // under.
        mThreadId = (int) Telephony.Threads.getOrCreateThreadId(mApp, "5550101");
    }

    private Notification receive(String text) throws Exception {
        MainSmsReceiverTest.deliver(mApp, "5550101", text);
        // Polls by id, since the notification for this thread is expected under mThreadId.
        AppHost.await("notification", () -> shadowOf(mNm).getNotification(mThreadId) != null);
        return shadowOf(mNm).getNotification(mThreadId);
    }

    /**
     * Matches on the action title; if no action has that title it throws an AssertionError naming
     * the title, which fails the test.
     */
    private static Notification.Action action(Notification.Action[] actions, String title) {
        for (Notification.Action action : actions) {
            if (title.equals(String.valueOf(action.title))) {
                return action;
            }
        }
        throw new AssertionError("no action " + title);
    }

    private void fire(Notification.Action action, Intent fillIn) throws Exception {
        // The fill-in intent's extras are merged into the PendingIntent's intent, which is how
        // RemoteInput results reach the receiver; a null fill-in sends the intent unchanged.
        action.actionIntent.send(mApp, 0, fillIn);
        // Idling the main looper runs the broadcast receivers queued by send before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int unread() {
        // Counts unread rows of any type in the whole thread.
        return AppHost.count(mApp, Telephony.Sms.CONTENT_URI, "thread_id=? AND read=0", Integer.toString(mThreadId));
    }

    @Test
    public void callActionClearsTheNotificationMarksReadAndDials() throws Exception {
        Notification n = receive("Call me");
        fire(action(n.actions, mApp.getString(R.string.call)), null);

        Intent dial = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());
        // Dismissal is checked right after idling, while the read state is polled because it
        // completes later.
        assertNull(shadowOf(mNm).getNotification(mThreadId));
        AppHost.await("thread read", () -> unread() == 0);
    }

    @Test
    public void markReadActionAndTheWidgetsMarkAllReadEveryThread() throws Exception {
        Notification n = receive("Read me");
        fire(action(n.actions, mApp.getString(R.string.mark_read)), null);
        AppHost.await("thread read", () -> unread() == 0);
        assertNull(shadowOf(mNm).getNotification(mThreadId));

        // Two more unread messages, one in a new thread, go straight into the provider, so the
        // widget path must also reach threads that have no notification.
        AppHost.receivedSms(mApp, "5550101", "Again", 1000L);
        AppHost.receivedSms(mApp, "5550202", "Other thread", 2000L);
        // A thread id of -1000 asks MarkAsReadReceiver to mark every thread read, which the count
        // over all SMS rows then checks.
        mApp.sendBroadcast(new Intent(MarkAsReadReceiver.MARK_AS_READ_FILTER)
                .putExtra(MarkAsReadReceiver.THREAD_ID, -1000L));
        AppHost.await("all read", () -> AppHost.count(mApp, Telephony.Sms.CONTENT_URI, "read=0") == 0);
    }

    @Test
    public void deleteActionDeletesTheMessage() throws Exception {
        Notification n = receive("Delete me");
        Notification.WearableExtender wear = new Notification.WearableExtender(n);
        // The delete action is looked up among the wearable actions.
        fire(action(wear.getActions().toArray(new Notification.Action[0]), mApp.getString(R.string.action_delete)), null);

        AppHost.await("row deleted", () -> AppHost.count(mApp, Telephony.Sms.CONTENT_URI, "body=?", "Delete me") == 0);
        assertNull(shadowOf(mNm).getNotification(mThreadId));
    }

    @Test
    public void voiceReplySendsTheSpokenTextAsAnSms() throws Exception {
        Notification n = receive("Are you there");
        Notification.WearableExtender wear = new Notification.WearableExtender(n);
        Notification.Action reply = action(wear.getActions().toArray(new Notification.Action[0]), mApp.getString(R.string.reply));

        Intent spoken = new Intent();
        Bundle results = new Bundle();
        // The spoken text goes under VOICE_REPLY_KEY, the key the action's RemoteInput declares,
        // so addResultsToIntent puts it where VoiceReply reads it.
        results.putCharSequence(VoiceReply.VOICE_REPLY_KEY, "Yes I am here");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), spoken, results);
        fire(reply, spoken);

        AppHost.await("sms sent", () -> "Yes I am here".equals(AppHost.lastSentSms()));
        // The reply must be stored in the outbox for the sender's number.
        assertEquals(1, AppHost.count(mApp, Telephony.Sms.Outbox.CONTENT_URI, "address=? AND body=?", "5550101", "Yes I am here"));
        // Replying also marks the thread read.
        AppHost.await("thread read", () -> unread() == 0);
    }

    @Test
    public void voiceReplyToAGroupThreadGoesOutAsAnMms() throws Exception {
        // A thread for the set of two numbers makes this a group thread.
        long group = Telephony.Threads.getOrCreateThreadId(mApp, new java.util.HashSet<>(java.util.Arrays.asList("5550101", "5550202")));
        // The intent is built by hand, addressed explicitly to VoiceReply and carrying the group
        // thread id, instead of being taken from a notification.
        Intent spoken = new Intent(VoiceReply.REPLY_FILTER).setClass(mApp, VoiceReply.class).putExtra(VoiceReply.THREAD_ID, group);
        Bundle results = new Bundle();
        results.putCharSequence(VoiceReply.VOICE_REPLY_KEY, "See you both");
        // A bare RemoteInput with the same key is enough for addResultsToIntent to package the
        // result.
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder(VoiceReply.VOICE_REPLY_KEY).build()}, spoken, results);
        mApp.sendBroadcast(spoken);
        shadowOf(Looper.getMainLooper()).idle();

        // A group reply is stored as an MMS, so its text appears in an MMS part row.
        AppHost.await("mms stored", () -> AppHost.count(mApp, android.net.Uri.parse("content://mms/part"), "text=?", "See you both") == 1);
        assertEquals(1, AppHost.count(mApp, Telephony.Mms.CONTENT_URI, "thread_id=?", Long.toString(group)));
    }
}
