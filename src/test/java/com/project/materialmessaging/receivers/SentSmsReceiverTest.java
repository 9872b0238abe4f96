/*
 * Sends messages through MessageManager.sendSms against Robolectric's SmsManager shadow and
 * captures the PendingIntents handed to the radio. It replays them as ordered broadcasts with
 * chosen result codes to check how SentSmsReceiver and DeliveredSmsReceiver update the stored row,
 * the failed-message flag, notifications and toasts. Each saved intent carries a MESSAGE_URI extra
 * naming the provider row, which the tests read back column by column. Delivery reports are
 * hand-built SMS-STATUS-REPORT PDUs passed as fill-in extras. The sent and delivery settings are
 * switched on before sending.
 */
package com.project.materialmessaging.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The sent and delivered broadcasts that the radio fires through the PendingIntents of
 * MessageManager.sendSms, reaching SentSmsReceiver and DeliveredSmsReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class SentSmsReceiverTest {

    private static int threadOf(Application app, String address) {
        // Returns the number's existing thread or creates one, narrowed to the int that sendSms
        // takes here.
        return (int) Telephony.Threads.getOrCreateThreadId(app, address);
    }

    /** What the radio was handed: as one multipart message, or part by part as the carrier asks. */
    static final class Sent {
        String destination;
        String text;
        PendingIntent sentIntent;
        PendingIntent deliveryIntent;
    }

    /** Sends as the app does and returns what the radio was handed. */
    static Sent send(Application app, int threadId, String text) {
        ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
        // Both recorded calls are cleared first so that a record left by an earlier send cannot be
        // mistaken for this one; whichever record is non-null afterwards shows the path the app
        // took.
        radio.clearLastSentMultipartTextMessageParams();
        radio.clearLastSentTextMessageParams();
        MessageManager.sendSms(app, threadId, text, "5550101", "Ada Lovelace");
        Sent sent = new Sent();
        ShadowSmsManager.TextMultipartParams multipart = radio.getLastSentMultipartTextMessageParams();
        if (multipart != null) {
            sent.destination = multipart.getDestinationAddress();
            // Only the first part and its first intents are kept.
            sent.text = multipart.getParts().get(0);
            sent.sentIntent = multipart.getSentIntents().get(0);
            List<PendingIntent> delivery = multipart.getDeliveryIntents();
            // A null delivery list leaves deliveryIntent null.
            sent.deliveryIntent = delivery == null ? null : delivery.get(0);
        } else {
            ShadowSmsManager.TextSmsParams single = radio.getLastSentTextMessageParams();
            sent.destination = single.getDestinationAddress();
            sent.text = single.getText();
            sent.sentIntent = single.getSentIntent();
            sent.deliveryIntent = single.getDeliveryIntent();
        }
        return sent;
    }

    /** Fires the PendingIntent as the radio does, with its result code. */
    private static void fire(Application app, PendingIntent pendingIntent, int resultCode, Intent fillIn) {
        // The saved intent is copied, so adding the fill-in extras leaves the PendingIntent's own
        // intent unchanged.
        Intent intent = new Intent(shadowOf(pendingIntent).getSavedIntent());
        if (fillIn != null) {
            intent.putExtras(fillIn);
        }
        // An ordered broadcast allows the initial result code to be set, and the receivers read
        // the radio's outcome from that code.
        app.sendOrderedBroadcast(intent, null, null, null, resultCode, null, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int column(Application app, Uri uri, String column) {
        // The URI names a single row, so moveToFirst lands on it and column 0 is the one
        // requested.
        Cursor cursor = app.getContentResolver().query(uri, new String[]{column}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private static Uri rowOf(PendingIntent pendingIntent) {
        // The row of the message is named by the MESSAGE_URI string extra that sendSms put into
        // the intent.
        return Uri.parse(shadowOf(pendingIntent).getSavedIntent().getStringExtra("MESSAGE_URI"));
    }

    @Test
    public void sentResultMovesTheOutboxRowToSentAndFailureToFailed() throws Exception {
        final Application app = AppHost.phone();
        Preferences.sInstance.setSentNotification(true);
        int threadId = threadOf(app, "5550101");
        final android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);

        Sent params = send(app, threadId, "On my way");
        assertEquals("5550101", params.destination);
        assertEquals("On my way", params.text);
        Uri row = rowOf(params.sentIntent);
        // Before any result arrives, the row sits in the outbox.
        assertEquals(Telephony.Sms.MESSAGE_TYPE_OUTBOX, column(app, row, Telephony.Sms.TYPE));

        fire(app, params.sentIntent, Activity.RESULT_OK, null);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, column(app, row, Telephony.Sms.TYPE));
        assertFalse(Preferences.sInstance.hasFailedMessages(threadId));
        // The sent notification is posted asynchronously, and exactly one is expected.
        AppHost.await("sent notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals(app.getString(R.string.sent_report),
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        params = send(app, threadId, "Still coming");
        row = rowOf(params.sentIntent);
        // A radio error moves the row to failed, flags the thread as having failed messages and
        // posts a failure notification under threadId + 5000, so thread 3 would use id 5003.
        fire(app, params.sentIntent, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_FAILED, column(app, row, Telephony.Sms.TYPE));
        assertTrue(Preferences.sInstance.hasFailedMessages(threadId));
        assertTrue(shadowOf(nm).getNotification(threadId + 5000) != null);

        params = send(app, threadId, "Running late");
        row = rowOf(params.sentIntent);
        // A second error code also ends in failed, so failure does not depend on one specific
        // code.
        fire(app, params.sentIntent, SmsManager.RESULT_ERROR_LIMIT_EXCEEDED, null);
        assertEquals(Telephony.Sms.MESSAGE_TYPE_FAILED, column(app, row, Telephony.Sms.TYPE));
    }

    /** A GSM SMS-STATUS-REPORT for 5550101 with the given TP-Status. */
    private static byte[] statusReport(int status) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The nine leading bytes are fixed; only the final status byte differs between reports.
        pdu.write(new byte[]{0x00, 0x06, 0x01, 0x07, (byte) 0x81, 0x55, 0x05, 0x01, (byte) 0xF1}, 0, 9);
        byte[] stamp = {0x62, 0x21, 0x21, 0x31, 0x32, 0x00, 0x00};
        pdu.write(stamp, 0, 7);
        // The stamp is written twice, once for each of the report's two timestamp fields.
        pdu.write(stamp, 0, 7);
        pdu.write(status);
        return pdu.toByteArray();
    }

    @Test
    public void deliveryReportSetsTheStatusAndNotifiesAsTheSettingsAsk() throws Exception {
        final Application app = AppHost.phone();
        Preferences.sInstance.setDeliveryReports(true);
        Preferences.sInstance.setDeliveryToast(true);
        Preferences.sInstance.setDeliveryNotification(true);
        int threadId = threadOf(app, "5550101");
        final android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);

        Sent params = send(app, threadId, "Did it arrive");
        final Uri row = rowOf(params.deliveryIntent);
        // A row sent with delivery reports on starts at STATUS_PENDING.
        assertEquals(Telephony.Sms.STATUS_PENDING, column(app, row, Telephony.Sms.STATUS));

        // The report PDU goes in the "pdu" extra with the "3gpp" format, as a fill-in for the
        // delivery intent.
        Intent report = new Intent().putExtra("pdu", statusReport(0x00)).putExtra("format", "3gpp");
        fire(app, params.deliveryIntent, Activity.RESULT_OK, report);
        // A TP-Status of 0x00 is expected to end in STATUS_COMPLETE.
        AppHost.await("delivered status", () -> column(app, row, Telephony.Sms.STATUS) == Telephony.Sms.STATUS_COMPLETE);
        AppHost.await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names the recipient by the name that was passed to sendSms.
        assertEquals(app.getString(R.string.delivery_toast, "Ada Lovelace"), ShadowToast.getTextOfLatestToast());
        AppHost.await("delivery notification", () -> shadowOf(nm).getAllNotifications().size() == 1);

        params = send(app, threadId, "Bad number");
        final Uri failed = rowOf(params.deliveryIntent);
        // A TP-Status of 0x41 is expected to end in STATUS_FAILED.
        report = new Intent().putExtra("pdu", statusReport(0x41)).putExtra("format", "3gpp");
        fire(app, params.deliveryIntent, Activity.RESULT_OK, report);
        AppHost.await("failed status", () -> column(app, failed, Telephony.Sms.STATUS) == Telephony.Sms.STATUS_FAILED);
        AppHost.awaitExecutor();
        // After the executor drains there is still only one notification, so the failed report
        // adds no delivery notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
