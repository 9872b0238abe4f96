/*
 * Reports a delivered SMS on behalf of a DeliveredSmsTask, using the task's context. It shows a
 * short toast and posts a status notification when the matching preferences are on. It then always
 * posts a ThreadUpdate for the thread on the EventBus so that listeners refresh it.
 */
package com.project.materialmessaging.receivers;

import android.widget.Toast;

import com.project.materialmessaging.R;
import com.project.materialmessaging.fragments.classes.ThreadUpdate;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

class DeliveredSmsRunnable implements Runnable {
    final DeliveredSmsTask task;
    final String name;
    final int threadId;

    DeliveredSmsRunnable(DeliveredSmsTask task, String name, int threadId) {
        this.task = task;
        this.name = name;
        this.threadId = threadId;
    }

    public void run() {
        if (Preferences.sInstance.getDeliveryToast()) {
            // The delivery_toast string is formatted with the recipient name; the notification
            // below reuses the same text under the delivery_report title.
            Toast.makeText(task.context, String.format(task.context.getString(R.string.delivery_toast), name), Toast.LENGTH_SHORT).show();
        }


        if (Preferences.sInstance.deliveryNotification()) {
            NotificationManager.sInstance.notifySmsStatus(task.context.getString(R.string.delivery_report), String.format(task.context.getString(R.string.delivery_toast), name), threadId);
        }

        EventBus.getDefault().post(new ThreadUpdate(threadId));
    }
}
