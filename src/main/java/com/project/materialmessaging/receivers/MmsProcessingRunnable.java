/*
 * Parses the raw PDU bytes from the intent's "data" extra with PduParser. A notification
 * indication is queued with MmsPushService.addToQueue together with the intent's slot. The
 * returned id is scheduled for the delayed push notification, and mainSequence is started. A null
 * parse result or any other PDU type is turned into an exception. Every failure is printed and
 * reported to Crashlytics as a generic decoding exception in place of the original.
 */
package com.project.materialmessaging.receivers;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.MmsPushService;
import com.project.materialmessaging.mms.pdu.GenericPdu;
import com.project.materialmessaging.mms.pdu.NotificationInd;
import com.project.materialmessaging.mms.pdu.PduParser;

class MmsProcessingRunnable implements Runnable {
    final MainMmsReceiver receiver;
    final Intent intent;
    final Context context;

    MmsProcessingRunnable(MainMmsReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            byte[] data = intent.getByteArrayExtra("data");
            PduParser pduParser = new PduParser(data);
            GenericPdu pdu = pduParser.parse();
            if(pdu == null) {
                throw new NullPointerException();
            }


            if(pdu instanceof NotificationInd) {
                // addToQueue runs first because its return value is the id that the delayed check
                // looks up; the slot defaults to 0 when absent.
                receiver.scheduleMmsPushNotification(pdu.getFrom().getString(), MmsPushService.addToQueue(context, data, intent.getIntExtra("slot", 0)));
                MmsPushService.mainSequence(context);
            } else{
                throw new Exception("Unsupported Mms type");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Exception("Exception decoding the pdu"));
        }
    }
}
