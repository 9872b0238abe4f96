/*
 * Runs five minutes after an MMS push is queued, as scheduled by
 * MainMmsReceiver.scheduleMmsPushNotification. It notifies the user about the sender only if an
 * MmsPush record with that id is still found, so a record no longer present produces no
 * notification. Exceptions are printed and dropped.
 */
package com.project.materialmessaging.receivers;

import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.mms.MmsPush;

class MmsNotificationRunnable implements Runnable {
    final MainMmsReceiver receiver;
    final Long id;
    final String from;

    MmsNotificationRunnable(MainMmsReceiver receiver, Long id, String from) {
        this.receiver = receiver;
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
