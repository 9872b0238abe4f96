/*
 * Inserts received SMS rows in two threads through AppHost and drives ThreadUtils' mark-read and
 * mark-unread calls. Those calls update the provider on an executor, so each step is followed by
 * polling the read column of all three rows. The third row sits in another thread and must stay
 * unread throughout, which shows that the updates are limited to the given thread.
 */
package com.project.materialmessaging.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.project.materialmessaging.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Read state of a conversation over the telephony provider: marking read up to a date, all of
 * it, and the newest message unread again, as the notification, widget and row actions do.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    /**
     * Set by the test itself rather than in a setup method.
     */
    private Application mApp;

    private int read(Uri sms) {
        // The URI names one message, so the first row is that message's read flag.
        Cursor cursor = mApp.getContentResolver().query(sms, new String[]{"read"}, null, null, null);
        cursor.moveToFirst();
        int read = cursor.getInt(0);
        cursor.close();
        return read;
    }

    private int threadOf(Uri sms) {
        Cursor cursor = mApp.getContentResolver().query(sms, new String[]{"thread_id"}, null, null, null);
        cursor.moveToFirst();
        int thread = cursor.getInt(0);
        cursor.close();
        return thread;
    }

    /** The executor's work is done on real threads: polls until the rows read as expected. */
    private void awaitRead(Uri[] messages, int... expected) throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds; on timeout the final assertEquals fails with both
        // arrays shown as strings.
        long deadline = System.currentTimeMillis() + 5000;
        int[] actual = new int[messages.length];
        while (System.currentTimeMillis() < deadline) {
            for (int i = 0; i < messages.length; i++) {
                actual[i] = read(messages[i]);
            }
            if (Arrays.equals(expected, actual)) {
                return;
            }
            Thread.sleep(20);
        }
        assertEquals(Arrays.toString(expected), Arrays.toString(actual));
    }

    @Test
    public void markReadUpToADateThenAllThenTheNewestUnreadAgain() throws Exception {
        mApp = AppHost.phone();
        Uri first = AppHost.receivedSms(mApp, "5550101", "one", 1000000L);
        Uri second = AppHost.receivedSms(mApp, "5550101", "two", 2000000L);
        // The other thread's message is dated between the two, so a date-limited update that
        // ignored the thread would catch it.
        Uri other = AppHost.receivedSms(mApp, "5550202", "elsewhere", 1500000L);
        int thread = threadOf(first);
        Uri[] all = {first, second, other};

        // The set holds exactly the two threads that the three messages fall into.
        assertEquals(new HashSet<>(Arrays.asList(thread, threadOf(other))), ThreadUtils.getAllThreadIds(mApp));
        assertTrue(ThreadUtils.syncIsThreadCurrentlyUnread(mApp, thread));

        // Only messages up to this date turn read: first, dated 1000000, becomes read while
        // second, dated 2000000, stays unread, so the thread is still unread.
        ThreadUtils.markRead(mApp, thread, 1500000L);
        awaitRead(all, 1, 0, 0);
        assertTrue(ThreadUtils.syncIsThreadCurrentlyUnread(mApp, thread));

        // Without a date the whole thread is marked read and the thread no longer counts as
        // unread.
        ThreadUtils.markRead(mApp, thread);
        awaitRead(all, 1, 1, 0);
        assertFalse(ThreadUtils.syncIsThreadCurrentlyUnread(mApp, thread));

        // Only the newest message turns unread again; first keeps its read flag.
        ThreadUtils.markUnread(mApp, thread);
        awaitRead(all, 1, 0, 0);
        assertTrue(ThreadUtils.syncIsThreadCurrentlyUnread(mApp, thread));
    }
}
