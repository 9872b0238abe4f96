/*
 * Calls YappyImplementation directly and checks the SMS provider: a send to two numbers leaves one
 * outbox row per number, each in its own thread, and the last text sent is the body; a read update
 * marks only the thread's messages up to the given date; a delete by id removes one message and
 * leaves the rest of its thread.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.Telephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EndlessJabber calling the app's implementation to send, delete and mark read from a PC. */
@RunWith(RobolectricTestRunner.class)
public class YappyImplementationTest {

    /**
     * getOrCreateThreadId returns the thread already used for an address, so calling it after the
     * send finds the app's thread instead of making one.
     */
    private static long threadOf(Application app, String address) {
        return Telephony.Threads.getOrCreateThreadId(app, address);
    }

    @Test
    public void sendSmsSendsToEveryNumberInItsOwnThread() throws Exception {
        final Application app = AppHost.phone();

        new YappyImplementation().SendSMS(app, new String[]{"5550101", "5550202"}, "From my PC", true);

        // The sends finish after the call returns, so the test polls until both outbox rows exist.
        AppHost.await("both sent", () -> AppHost.count(app, Telephony.Sms.Outbox.CONTENT_URI, "body=?", "From my PC") == 2);
        assertEquals(1, AppHost.count(app, Telephony.Sms.Outbox.CONTENT_URI, "address=? AND thread_id=?",
                "5550101", Long.toString(threadOf(app, "5550101"))));
        assertEquals(1, AppHost.count(app, Telephony.Sms.Outbox.CONTENT_URI, "address=? AND thread_id=?",
                "5550202", Long.toString(threadOf(app, "5550202"))));
        assertNotEquals(threadOf(app, "5550101"), threadOf(app, "5550202"));
        assertEquals("From my PC", AppHost.lastSentSms());
    }

    @Test
    public void readUpToADateAndDeleteAMessage() throws Exception {
        final Application app = AppHost.phone();
        Uri older = AppHost.receivedSms(app, "5550101", "Older", 1000L);
        AppHost.receivedSms(app, "5550101", "Newer", 5000L);
        final String thread = Long.toString(threadOf(app, "5550101"));

        // With messages at 1000 and 5000 ms, the cut-off 2000 marks only the older one read; the
        // thread id goes in as an int.
        new YappyImplementation().UpdateReadMessages(app, 2000L, Integer.parseInt(thread));
        AppHost.await("older read", () -> AppHost.count(app, Telephony.Sms.CONTENT_URI, "thread_id=? AND read=1", thread) == 1);
        assertEquals(1, AppHost.count(app, Telephony.Sms.CONTENT_URI, "body=? AND read=0", "Newer"));

        new YappyImplementation().DeleteSMSMessage(app, (int) ContentUris.parseId(older));
        AppHost.await("deleted", () -> AppHost.count(app, Telephony.Sms.CONTENT_URI, "body=?", "Older") == 0);
        assertEquals(1, AppHost.count(app, Telephony.Sms.CONTENT_URI, "thread_id=?", thread));
    }
}
