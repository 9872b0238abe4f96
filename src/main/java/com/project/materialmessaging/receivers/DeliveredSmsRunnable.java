package com.project.materialmessaging.receivers;

import android.widget.Toast;

import com.project.materialmessaging.R;
import com.project.materialmessaging.fragments.classes.ThreadUpdate;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

class DeliveredSmsRunnable implements Runnable {
    final DeliveredSmsTask outer;
    final String name;
    final int threadId;

    DeliveredSmsRunnable(DeliveredSmsTask outer, String name, int threadId) {
        this.outer = outer;
        this.name = name;
        this.threadId = threadId;
    }

    public void run() {
        if (Preferences.sInstance.getDeliveryToast()) {
            Toast.makeText(outer.context, String.format(outer.context.getString(R.string.delivery_toast), name), Toast.LENGTH_SHORT).show();
        }


        if (Preferences.sInstance.deliveryNotification()) {
            NotificationManager.sInstance.notifySmsStatus(outer.context.getString(R.string.delivery_report), String.format(outer.context.getString(R.string.delivery_toast), name), threadId);
        }

        EventBus.getDefault().post(new ThreadUpdate(threadId));
    }
}
