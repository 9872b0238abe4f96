/*
 * onReceive passes the receiver, intent and context to a DeliveredSmsTask on the shared executor,
 * so the provider update runs off the main thread. mHandler is the task's way back to the main
 * thread once the message is delivered.
 */
package com.project.materialmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.project.materialmessaging.managers.ExecutorManager;

/**
 * Receives the delivery report of an SMS ("material_sms_delivered_sms_receiver", the
 * deliveryIntent of MessageManager.sendSms).
 */
public class DeliveredSmsReceiver extends BroadcastReceiver {
    public static final String DELIVERED_SMS_FILTER = "material_sms_delivered_sms_receiver";

    final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        ExecutorManager.mExecutor.execute(new DeliveredSmsTask(this, intent, context));
    }
}
