/*
 * Receives a broadcast naming a message URI and a thread id and queues a DeleteMessageRunnable on
 * ExecutorManager.mExecutor, so the content-provider delete happens off the receiver's thread.
 */
package com.project.materialmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.materialmessaging.managers.ExecutorManager;

/**
 * This receiver is used to delete a message from the sms database.
 */
public class DeleteMessageReceiver extends BroadcastReceiver {

    public static final String MESSAGE_URI = "MESSAGE_URI";
    public static final String THREAD_ID = "THREAD_ID";
    public static final String DELETE_MESSAGE_FILTER = "com.project.materialmessaging.DELETE_MESSAGE";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The runnable reads the MESSAGE_URI and THREAD_ID extras from this intent.
        ExecutorManager.mExecutor.execute(new DeleteMessageRunnable(this, intent, context));
   }
}
