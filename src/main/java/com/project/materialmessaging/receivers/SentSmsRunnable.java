/*
 * Handles the result of sending one SMS, reading the message URI, thread id and recipient name
 * from the intent and the result code from the SentSmsReceiver. A failure moves the message to the
 * failed folder, flags the thread and raises a failed-message notification. Success moves it to
 * the sent folder, clears the flag and failed notification, and may show confirmations. Both paths
 * refresh the widget and post NotifyConversationUpdated. Then a SentSmsDelayedRunnable is posted
 * on the receiver's handler.
 */
package com.project.materialmessaging.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony.TextBasedSmsColumns;
import android.telephony.SmsManager;

import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.mms.statics.Telephony;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

class SentSmsRunnable implements Runnable {
    final SentSmsReceiver receiver;
    final Intent intent;
    final Context context;

    SentSmsRunnable(SentSmsReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        Uri messageUri = Uri.parse(intent.getStringExtra("MESSAGE_URI"));
        // A missing thread id reads as -1, in which case nothing below runs.
        int threadId = intent.getIntExtra("THREAD_ID", -1);
        String name = intent.getStringExtra("RECIPIENT_NAME");

        if (threadId != -1) {
            switch (receiver.getResultCode()) {
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                // Through default, any result other than RESULT_OK, listed above or not, is
                // treated as a failure.
                default:
                    Preferences.sInstance.setHasFailedMessages(threadId, true);
                    Telephony.Sms.moveMessageToFolder(context, messageUri, TextBasedSmsColumns.MESSAGE_TYPE_FAILED, 2);

                    MmsWidgetProvider.notifyDatasetChanged(context);
                    EventBus.getDefault().post(new NotifyConversationUpdated());
                    NotificationManager.sInstance.notifyThreadHasFailedMessages(threadId);
                    break;
                case Activity.RESULT_OK:
                    // The sent confirmation is posted as a LocalNotification event for subscribers
                    // to display, rather than shown as a Toast from this thread.
                    if (Preferences.sInstance.sentToast()) {
                        EventBus.getDefault().post(new LocalNotification(context.getString(R.string.message_sent)));
                    }

                    Preferences.sInstance.setHasFailedMessages(threadId, false);
                    Telephony.Sms.moveMessageToFolder(context, messageUri, TextBasedSmsColumns.MESSAGE_TYPE_SENT, 1);

                    MmsWidgetProvider.notifyDatasetChanged(context);
                    EventBus.getDefault().post(new NotifyConversationUpdated());
                    NotificationManager.sInstance.clearFailedNotification(threadId);

                    if(Preferences.sInstance.sentNotification()) {
                        NotificationManager.sInstance.notifySmsStatus(context.getString(R.string.sent_report),
                                String.format(context.getString(R.string.sent_toast), name), threadId);
                    }
                    break;
            }

            // The follow-up runs on the receiver's handler one second later, and only when the
            // thread id was present.
            receiver.mHandler.postDelayed(
                    new SentSmsDelayedRunnable(this, threadId), 1000);
        }
    }
}
