/*
 * Drives MainSmsReceiver directly with hand-built GSM SMS-DELIVER broadcasts, then checks the
 * results in the telephony provider, the notification manager and the started activities.
 * deliverPdu encodes a sender and a 7-bit text into one PDU. deliver wraps that PDU in an
 * SMS_DELIVER intent and calls onReceive on the test thread. The tests then poll through
 * AppHost.await, because the receiver's storing and notifying can finish after onReceive returns.
 * Settings and firewall rules are written before delivering so that the receiver sees them when it
 * runs.
 */
package com.project.materialmessaging.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.QuickReply;
import com.project.materialmessaging.classes.FirewalledMessage;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.utils.BlacklistUtils;
import com.project.materialmessaging.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/** An SMS_DELIVER broadcast reaching MainSmsReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MainSmsReceiverTest {

    /** A GSM SMS-DELIVER PDU from a national number with a 7-bit text, as the radio hands it over. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                 // no SMSC in the PDU
        pdu.write(0x04);                 // SMS-DELIVER, no more messages
        // The address length counts digits (semi-octets), not bytes, so "5550101" writes 7 even
        // though its digits fill four bytes.
        pdu.write(from.length());
        pdu.write(0x81);                 // unknown type, ISDN plan
        // An odd digit count is padded with F so that every pair fills one byte; "5550101" becomes
        // "5550101F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is stored swapped, with the second digit in the high nibble: "55" gives
            // 0x55, "50" gives 0x05, "10" gives 0x01 and "1F" gives 0xF1.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);                 // protocol id
        pdu.write(0x00);                 // 7-bit default alphabet
        // Seven fixed bytes fill the timestamp field, so every message delivered here carries the
        // same stamp.
        pdu.write(new byte[]{0x62, 0x21, 0x21, 0x31, 0x32, 0x00, 0x00}, 0, 7);
        // The user-data length is the number of septets, one per character, not the number of
        // packed bytes written after it.
        pdu.write(text.length());
        // acc holds the bits not yet written and bits counts them; each character goes in at the
        // current bit offset, low bits first.
        int bits = 0, acc = 0;
        for (int i = 0; i < text.length(); i++) {
            // Masking keeps seven bits per character; for "Se", 'S' (0x53) goes in at offset 0 and
            // 'e' (0x65) at offset 7, which makes acc 0x32D3 with 14 bits.
            acc |= (text.charAt(i) & 0x7F) << bits;
            bits += 7;
            // Whole bytes are flushed as soon as eight bits are available: from 0x32D3 with 14
            // bits, 0xD3 is written and 0x32 stays with 6 bits.
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        // The leftover bits of the last character, fewer than eight, still need a byte of their
        // own.
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        return pdu.toByteArray();
    }

    /**
     * onReceive runs synchronously on the test thread, so any work the receiver hands to other
     * threads has to be awaited by the caller.
     */
    static void deliver(Context context, String from, String text) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        // The extras follow the platform's SMS_DELIVER layout: "pdus" is an array with one entry
        // per message part, here a single part, and "format" selects 3GPP decoding.
        intent.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        intent.putExtra("format", "3gpp");
        new MainSmsReceiver().onReceive(context, intent);
    }

    /**
     * Counts inbox rows with exactly this body, so each test uses distinct texts to tell its
     * messages apart.
     */
    private static int inbox(Context context, String body) {
        return AppHost.count(context, Telephony.Sms.Inbox.CONTENT_URI, "body=?", body);
    }

    @Test
    public void receivedSmsIsStoredInTheInboxAndNotified() throws Exception {
        final Application app = AppHost.phone();
        // The contact lets the sender number resolve to a name, and the notification title is
        // checked against that name.
        AppHost.contact(app, "Ada Lovelace", "5550101");

        deliver(app, "5550101", "See you at noon");

        AppHost.await("inbox row", () -> inbox(app, "See you at noon") == 1);
        final android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        // The notification is looked up by its text rather than by id, because other notifications
        // can be present.
        AppHost.await("notification", () -> notification(nm, "See you at noon") != null);
        Notification n = notification(nm, "See you at noon");
        assertEquals("Ada Lovelace", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See you at noon", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The stored row must be unread and keyed by the raw sender number.
        assertEquals(1, AppHost.count(app, Telephony.Sms.Inbox.CONTENT_URI, "address=? AND read=0", "5550101"));
    }

    @Test
    public void blacklistedSenderFirewalledTextAndDuplicatesAreDropped() throws Exception {
        final Application app = AppHost.phone();
        // The blacklist is written straight into the shared preferences under
        // BlacklistUtils.BLACKLIST, and the firewalled text is saved as a FirewalledMessage; both
        // are set before any delivery.
        Preferences.sInstance.prefs.edit().putStringSet(BlacklistUtils.BLACKLIST, Collections.singleton("5550199")).commit();
        FirewalledMessage blocked = new FirewalledMessage();
        blocked.mFirewalledMessage = "WIN A PRIZE";
        blocked.save();

        deliver(app, "5550199", "Blocked sender");
        deliver(app, "5550102", "WIN A PRIZE");
        deliver(app, "5550102", "Hello twice");
        // The first copy is awaited before the second is sent, so the second arrives while the
        // first already exists and has to be recognised as a duplicate.
        AppHost.await("first copy", () -> inbox(app, "Hello twice") == 1);
        deliver(app, "5550102", "Hello twice");
        // Drains the executor so that the zero counts below are not checked before the receiver
        // could have written.
        AppHost.awaitExecutor();

        assertEquals(0, inbox(app, "Blocked sender"));
        assertEquals(0, inbox(app, "WIN A PRIZE"));
        assertEquals(1, inbox(app, "Hello twice"));
    }

    /** The notification that shows the text (work left over from an earlier test may post others). */
    private static Notification notification(android.app.NotificationManager nm, String text) {
        // Returns the first notification whose text contains the given string; a null text becomes
        // "null" through String.valueOf, so it does not throw.
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void notificationFollowsTheSettings() throws Exception {
        final Application app = AppHost.phone();
        final android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);

        // With notifications off, the message must still be stored but nothing may be posted.
        Preferences.sInstance.setNotificationsEnabled(false);
        deliver(app, "5550101", "Quiet please");
        AppHost.await("inbox row", () -> inbox(app, "Quiet please") == 1);
        // The inbox row alone does not show that notifying is over, so the executor is drained
        // before the absence is asserted.
        AppHost.awaitExecutor();
        assertNull(notification(nm, "Quiet please"));

        Preferences.sInstance.setNotificationsEnabled(true);
        // With the automatic quick-reply popup on, receiving must also start the QuickReply
        // activity.
        Preferences.sInstance.setAutoQuickReplyPopup(true);
        deliver(app, "5550101", "Pop up");
        AppHost.await("notification", () -> notification(nm, "Pop up") != null);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickReply.class.getName(), popup.getComponent().getClassName());
        // getOrCreateThreadId returns the existing thread of the number, and the popup must carry
        // that id as an int under THREAD_TO_OPEN; -1 is read back when the extra is missing.
        assertEquals((int) Telephony.Threads.getOrCreateThreadId(app, "5550101"),
                popup.getIntExtra(NotificationManager.THREAD_TO_OPEN, -1));
    }
}
