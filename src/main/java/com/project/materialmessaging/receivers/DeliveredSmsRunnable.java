package com.project.materialmessaging.receivers;

import android.widget.Toast;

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
            Toast.makeText(outer.context, String.format(outer.context.getString(2131296384), new Object[]{name}), Toast.LENGTH_SHORT).show();
        }


        if (Preferences.sInstance.deliveryNotification()) {
            NotificationManager.sInstance.notifySmsStatus(outer.context.getString(2131296381), String.format(outer.context.getString(2131296384), new Object[]{name}), threadId);
        }

        EventBus.getDefault().post(new ThreadUpdate(threadId));
    }
}
