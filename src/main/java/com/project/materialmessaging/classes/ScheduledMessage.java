/*
 * Sugar ORM record of a message to send later, holding the body, comma-separated destinations, a
 * date and an optional attachment URI with its MIME type. send() works on the shared executor: it
 * resolves a thread id from the destinations, uses sendAsMms to choose between MMS and SMS, and
 * then deletes the record. delete() also removes the attachment file. If any step throws, the
 * exception is printed and delete is skipped, so the record stays stored.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.mms.statics.Telephony;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ScheduledMessage extends SugarRecord {
    public String mMessage;
    /**
     * Numbers joined by commas, e.g. "a,b" splits into two destinations.
     */
    public String mDestinations;
    public long mDate;
    public String mUriOfAttachment;
    public String mMimeType;

    /**
     * Sugar ORM needs a no-argument constructor to build instances from stored rows.
     */
    public ScheduledMessage() {}

    public ScheduledMessage(String message, String destinations, long date, String uri, String mimeType) {
        mMessage = message;
        mDestinations = destinations;
        mDate = date;
        mUriOfAttachment = uri;
        mMimeType = mimeType;
    }

    /**
     * MMS is chosen for more than one destination, for any attachment, or when MessageManager says
     * the text needs it. For example, "a,b" gives size 2 and true. split drops trailing empties,
     * so "a," gives size 1, and "" gives one empty element.
     */
    final boolean sendAsMms() {
        ArrayList<String> splitDestinations = new ArrayList<String>(Arrays.asList(mDestinations.split(",")));
        return splitDestinations.size() > 1 || !TextUtils.isEmpty(mUriOfAttachment) ||
                MessageManager.sInstance.shouldSmsBeSentAsMms(mMessage);
    }

    @Override
    public boolean delete() {
        // Removes the row first and then deletes the file whatever that result was; File.delete's
        // own result is ignored.
        boolean deleted = super.delete();
        // The attachment is stored as a file URI; a text-only message has none to remove.
        if (!TextUtils.isEmpty(mUriOfAttachment)) {
            new File(Uri.parse(mUriOfAttachment).getPath()).delete();
        }
        return deleted;
    }

    public void send(final Context context) {
        // Runs later on the executor thread, holding this record and context until the task
        // finishes.
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> splitDestinations = new ArrayList<String>(Arrays.asList(mDestinations.split(",")));
                    // The telephony thread id comes back as a long and is narrowed to int here.
                    int threadId = Long.valueOf(Telephony.Sms.getOrCreateThreadId(context, ResourceUtils.getHashTelephones(
                            splitDestinations), 0)).intValue();
                    if (sendAsMms()) {
                        MessageManager.sendMms(context, MessageManager.getMmsPdu(context, ResourceUtils.telephonesToContacts(
                                splitDestinations), mMessage, ResourceUtils.decodeAttachment(context,
                                Uri.parse(mUriOfAttachment), mMimeType), mMimeType), threadId, null);
                    } else {
                        // This branch is reached only with exactly one destination, so the whole
                        // mDestinations string is that single number.
                        MessageManager.sendSms(context, threadId, mMessage, mDestinations, ContactUtils.contactNameFromNumber
                                (context, mDestinations));
                    }
                    // Runs only after sending returns without throwing.
                    delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
