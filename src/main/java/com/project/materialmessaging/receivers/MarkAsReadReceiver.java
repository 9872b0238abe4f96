/*
 * onReceive reads the thread id extra and then does its work on the shared executor. For
 * ALL_THREADS it loops over every id from ThreadUtils; otherwise it handles the one thread. In
 * both cases the notification is cleared first and the thread is then marked read.
 */
package com.project.materialmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.utils.ThreadUtils;

/**
 * Marks a thread read and clears its notification, from the notification's "mark read" action
 * or its swipe-away. The widget's button sends thread id -1000, which marks every thread read.
 */
public class MarkAsReadReceiver extends BroadcastReceiver {
    public static final String MARK_AS_READ_FILTER = "com.project.materialmessaging.MARK_AS_READ";
    public static final String THREAD_ID = "com.project.materialmessaging.THREAD_ID";
    public static final long ALL_THREADS = -1000;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing extra gives -1, which is not ALL_THREADS, so it takes the single-thread branch
        // with id -1.
        final long threadId = intent.getLongExtra(THREAD_ID, -1);
        // The extra is read before the work is handed off, and the context is captured final for
        // the runnable.
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (threadId == ALL_THREADS) {
                    for (Integer id : ThreadUtils.getAllThreadIds(context)) {
                        NotificationManager.sInstance.clearRegularNotification(id);
                        ThreadUtils.markRead(context, id);
                    }
                } else {
                    // Both managers take int ids, so the long extra is narrowed with intValue
                    // before each call.
                    NotificationManager.sInstance.clearRegularNotification(Long.valueOf(threadId).intValue());
                    ThreadUtils.markRead(context, Long.valueOf(threadId).intValue());
                }
            }
        });
    }
}
