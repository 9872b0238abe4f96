/*
 * Stores incoming SMS messages in the system inbox and notifies the user. onReceive hands the
 * intent to an SmsProcessingRunnable on ExecutorManager.mExecutor. That runnable joins the parts
 * with getMessage, builds the columns with extractContentValues and calls storeMessage.
 * storeMessage resolves the thread and, if filtering is on, drops a repeat of the thread's last
 * received message. It then inserts the row, records the SIM slot on multi-SIM phones, refreshes
 * the widget, may send the driving-mode auto reply and finally posts the message notification.
 */
package com.project.materialmessaging.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.SimMessageMap;
import com.project.materialmessaging.fragments.adapters.ThreadAdapterWithCallbacks;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.Preferences;

import java.util.HashSet;

/**
 * This receiver is for any incoming SMS messages. We use this to store
 * the messages to the sms inbox.
 */
public class MainSmsReceiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkIfIsDuplicate(Context context, String body, long id) {
        Cursor cursor = null;
        try {
            Uri mSmsQueryUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, id);
            cursor = context.getContentResolver().query(mSmsQueryUri, ThreadAdapterWithCallbacks.PROJECTION, null, null, null);

            // a duplicate is when the last message of the thread is a received sms with the same body
            if (cursor.moveToLast()) {
                String transportType = cursor.getString(cursor.getColumnIndex(Telephony.MmsSms.TYPE_DISCRIMINATOR_COLUMN));
                if (transportType.equals("sms")) {
                    String bodysnip = cursor.getString(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.BODY));
                    int type = cursor.getInt(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.TYPE));
                    return (type == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX && bodysnip.equals(body));
                }
                return false;
            }

            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // The cursor is closed here on every path, including the early returns and the
            // exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the stored columns from one PDU; the caller passes the first part. The body is added
     * later by storeMessage, and the thread id is added just before the insert.
     */
    final ContentValues extractContentValues(SmsMessage sms) {
        // Values used to store the message in the content provider.

        ContentValues values = new ContentValues();

        values.put(Telephony.Sms.ADDRESS, sms.getDisplayOriginatingAddress());

        // Use now for the timestamp to avoid confusion with clock
        // drift between the handset and the SMSC; the timestamp reported
        // by the SMSC is kept as the sent date.
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        // DATE_SENT keeps the service centre's timestamp in milliseconds, separate from the local
        // receive time in DATE.
        values.put(Telephony.Sms.DATE_SENT, sms.getTimestampMillis());
        values.put(Telephony.Sms.PROTOCOL, sms.getProtocolIdentifier());
        // New messages start unread and unseen so they count toward notifications and unread
        // state.
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.SEEN, 0);
        if (sms.getPseudoSubject().length() > 0) {
            values.put(Telephony.Sms.SUBJECT, sms.getPseudoSubject());
        }
        values.put(Telephony.Sms.REPLY_PATH_PRESENT, sms.isReplyPathPresent() ? 1 : 0);
        values.put(Telephony.Sms.SERVICE_CENTER, sms.getServiceCenterAddress());
        return values;
    }

    @TargetApi(22)
    final String getMessage(SmsMessage[] messages) {
        // The array must hold at least one part, since messages[0] is read before the length
        // check.
        SmsMessage sms = messages[0];
        if (messages.length == 1) {
            // There is only one part, so grab the body directly.
            return replaceFormFeeds(sms.getDisplayMessageBody());
        } else {
            // Build up the body from the parts.
            StringBuilder body = new StringBuilder();
            // Parts are joined in array order, and a part with a null body is skipped rather than
            // appended as "null". For example, parts "Hel", null and "lo" give "Hello".
            for (int i = 0, length = messages.length; i < length; i++) {
                SmsMessage part = messages[i];
                if(part.getDisplayMessageBody() != null) {
                    body.append(part.getDisplayMessageBody());
                }
            }

            return replaceFormFeeds(body.toString());
        }
    }


    /**
     * Replace all form feed characters with newline.
     */
    private String replaceFormFeeds(String s) {
        // Null becomes an empty string, so callers never receive null; for example, "a\fb" becomes
        // "a\nb".
        return s == null ? "" : s.replace('\f', '\n');
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void storeMessage(Context context, ContentValues mContentValues, String from, String body, int slot) {
        // The body is put into the caller's ContentValues, so that map is changed in place.
        mContentValues.put(Telephony.Sms.BODY, body);

        // An e-mail style sender is reduced to its bare address spec before the thread lookup, so
        // the thread and the notification both use that address.
        if(com.project.materialmessaging.mms.statics.Telephony.isEmailAddress(from)) {
            from = com.project.materialmessaging.mms.statics.Telephony.extractAddrSpec(from);
        }

        // The thread is looked up or created before the duplicate check, because the check needs
        // its id.
        long threadId = com.project.materialmessaging.mms.statics.Telephony.Sms.getOrCreateThreadId(context, from);

        //only proceed if duplicate filtering is off or the current message is not a duplicate
        if(!Preferences.sInstance.filterDuplicateMessages() ||
                !checkIfIsDuplicate(context, body, threadId)) {

            // DATE is set to now again here, overwriting the value written in
            // extractContentValues.
            mContentValues.put(Telephony.Sms.DATE, System.currentTimeMillis());
            mContentValues.put(Telephony.Sms.THREAD_ID, threadId);

            // We store the message
            Uri messageUri = SqliteWrapper.insert(context, context.getContentResolver(), Telephony.Sms.Inbox.CONTENT_URI, mContentValues);

            // On multi-SIM phones, the new row id is parsed from the last path segment of the
            // inserted URI and saved with the thread id and receiving slot. For example, a URI
            // ending in /42 gives 42.
            if (SimManager.sInstance.isMultiSim()) {
                new SimMessageMap().init(threadId, Long.parseLong(messageUri.getLastPathSegment()), slot).save();
            }

            // The widget is refreshed only after the row exists, so it can show the new message.
            MmsWidgetProvider.notifyDatasetChanged(context);

            // The notification takes a set of sender addresses; for an SMS it holds only this
            // sender.
            HashSet sendAddresses = new HashSet();
            sendAddresses.add(from);

            // In driving mode an automatic reply goes to the sender, except when the sender
            // matches the phone's own number, so a message from this phone gets no reply.
            if (Preferences.sInstance.drivingMode() && !PhoneNumberUtils.compare(from, MaterialMessagingApp.getTelephoneNumber())) {
                MessageManager.sendSms(context, Long.valueOf(threadId).intValue(), context.getString(R.string.driving_mode_message), from, ContactUtils.contactNameFromNumber(context, from));
            }

            // The notification is posted last, with the URI returned by the insert.
            NotificationManager.sInstance.sendMessageNotification(messageUri, threadId, sendAddresses, body, null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive only queues the work; decoding, filtering and database writes all happen on
        // the executor thread.
        ExecutorManager.mExecutor.execute(new SmsProcessingRunnable(this, intent, context));
    }
}
