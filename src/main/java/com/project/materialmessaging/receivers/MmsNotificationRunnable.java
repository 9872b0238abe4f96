package com.project.materialmessaging.receivers;

import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.mms.MmsPush;

class MmsNotificationRunnable implements Runnable {
    final MainMmsReceiver outer;
    final Long id;
    final String from;

    MmsNotificationRunnable(MainMmsReceiver outer, Long id, String from) {
        this.outer = outer;
        this.id = id;
        this.from = from;
    }

    @Override
    public void run() {
        try {
            MmsPush mmsPush = MmsPush.findById(MmsPush.class, id);
            if (mmsPush != null) {
                NotificationManager.sInstance.notifyMmsPushReceived(from);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
