package com.project.materialmessaging.receivers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.project.materialmessaging.fragments.classes.ThreadUpdate;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;

import de.greenrobot.event.EventBus;

/**
 * Writes the status of a delivery report to the message's row. The report PDU comes in the
 * "pdu" and "format" extras; its TP-Status says delivered (below 0x20), still trying (0x20 to
 * 0x3F) or failed (0x40 and up). A delivered message is then reported as the settings ask.
 */
class DeliveredSmsTask implements Runnable {
    final DeliveredSmsReceiver receiver;
    final Intent intent;
    final Context context;

    DeliveredSmsTask(DeliveredSmsReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        Uri messageUri = Uri.parse(intent.getStringExtra("MESSAGE_URI"));
        // A report without THREAD_ID carries -1 into the ThreadUpdate.
        int threadId = intent.getIntExtra("THREAD_ID", -1);
        String name = intent.getStringExtra("RECIPIENT_NAME");

        // The format extra ("3gpp" or "3gpp2") selects the decoder for the pdu bytes.
        SmsMessage report = SmsMessage.createFromPdu(intent.getByteArrayExtra("pdu"), intent.getStringExtra("format"));
        int status = report.getStatus();
        // For example, 0x00 is stored as complete, 0x21 as pending and 0x45 as failed.
        int stored = status >= 0x40 ? Telephony.Sms.STATUS_FAILED
                : status >= 0x20 ? Telephony.Sms.STATUS_PENDING : Telephony.Sms.STATUS_COMPLETE;

        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.STATUS, stored);
        // The update's result is not checked, and the refresh below runs either way.
        SqliteWrapper.update(context, context.getContentResolver(), messageUri, values, null, null);

        // Only a completed delivery goes through the main-thread runnable. Pending and failed
        // reports just refresh the thread.
        if (stored == Telephony.Sms.STATUS_COMPLETE) {
            receiver.mHandler.post(new DeliveredSmsRunnable(this, name, threadId));
        } else {
            EventBus.getDefault().post(new ThreadUpdate(threadId));
        }
    }
}
