package com.project.materialmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives the sent result of an SMS ("material_sms_sent_sms_receiver", the sentIntent of
 * MessageManager.sendSms) and files the message as sent or failed.
 */
public class SentSmsReceiver extends BroadcastReceiver {
    /**
     * This must equal the action of the sentIntent built in MessageManager.sendSms, or results
     * never arrive here.
     */
    public static final String SENT_SMS_FILTER = "material_sms_sent_sms_receiver";

    /**
     * SentSmsRunnable posts its delayed ThreadUpdate through this main-thread handler.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        // Run here rather than on an executor: the result code is only readable while the
        // broadcast is being delivered.
        new SentSmsRunnable(this, intent, context).run();
    }
}
