/*
 * Adapts the messaging SDK's callback interface to this app: it deletes SMS, MMS or whole threads,
 * marks threads read, and sends messages. Sends run on the shared executor. For MMS, the first
 * text part becomes the body and the first non-text part the single attachment. A PDU is then
 * built and sent on one thread shared by all recipients.
 */
package com.project.materialmessaging;

import android.content.Context;
import android.provider.Telephony;

import com.midador.endlessjabber.sdk.IEndlessJabberImplementation;
import com.midador.endlessjabber.sdk.MMSPart;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.mms.ContentType;
import com.project.materialmessaging.mms.statics.Telephony.Sms;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.DeleteUtils;
import com.project.materialmessaging.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class YappyImplementation implements IEndlessJabberImplementation {

    /**
     * Returns the data of the first non-text part, or an empty array when parts is empty or every
     * part is text; any later non-text parts are ignored.
     */
    final byte[] getAttachment(MMSPart[] parts) {
        for (MMSPart part : parts) {
            if (!ContentType.isTextType(part.MimeType)) {
                return part.Data;
            }
        }
        return new byte[0];
    }

    /**
     * Same scan as getAttachment, so the returned mime type always belongs to the returned data;
     * it is empty when no non-text part exists.
     */
    final String getAttachmentMime(MMSPart[] parts) {
        for (MMSPart part : parts) {
            if (!ContentType.isTextType(part.MimeType)) {
                return part.MimeType;
            }
        }
        return "";
    }

    final String getTextPart(MMSPart[] parts) {
        for (MMSPart part : parts) {
            if (ContentType.isTextType(part.MimeType)) {
                // new String(byte[]) decodes with the platform default charset.
                return new String(part.Data);
            }
        }
        return "";
    }

    public void DeleteMMSMessage(Context context, int messageId) {
        DeleteUtils.deleteMessage(context, Telephony.Mms.CONTENT_URI, messageId);
    }

    public void DeleteSMSMessage(Context context, int messageId) {
        DeleteUtils.deleteMessage(context, Telephony.Sms.CONTENT_URI, messageId);
    }

    public void DeleteThread(Context context, int threadId) {
        DeleteUtils.deleteAllUnlockedMessages(context, threadId);
    }

    /**
     * Nothing is sent unless requestDeliveryReport is true; the build and send run on the shared
     * executor, off the caller's thread.
     */
    public void SendMMS(final Context context, final String[] numbers, final MMSPart[] parts, String subject, boolean bulk, boolean requestDeliveryReport) {
        if (requestDeliveryReport) {
            ExecutorManager.mExecutor.execute(new Runnable() {
                public void run() {
                    // The set of numbers picks one shared thread for every recipient, so duplicate
                    // numbers collapse there, while contacts still gets one lookup per array
                    // entry.
                    HashSet recipients = new HashSet();
                    ArrayList contacts = new ArrayList();
                    for (String number : numbers) {
                        recipients.add(number);
                        // getSync blocks on provider queries, which is why this loop runs on the
                        // executor rather than the caller's thread.
                        contacts.add(ContactsCache.sInstance.getSync(context, number));
                    }
                    // The long thread id is narrowed to int with intValue, which keeps only its
                    // low 32 bits.
                    MessageManager.sendMms(context, MessageManager.sInstance.getMmsPdu(context, contacts, getTextPart(parts), getAttachment(parts), getAttachmentMime(parts)), Long.valueOf(Sms.getOrCreateThreadId(context, recipients, 0)).intValue(), null);
                }
            });
        }
    }

    /**
     * Each recipient gets its own SMS and its own thread; nothing is sent unless
     * requestDeliveryReport is true.
     */
    public void SendSMS(final Context context, final String[] numbers, final String body, boolean requestDeliveryReport) {
        if (requestDeliveryReport) {
            ExecutorManager.mExecutor.execute(new Runnable() {
                public void run() {
                    for (String number : numbers) {
                        // Unlike SendMMS, each number gets its own thread id and its own send,
                        // with a display name looked up per number.
                        MessageManager.sendSms(context, Long.valueOf(Sms.getOrCreateThreadId(context, number)).intValue(), body, number, ContactUtils.contactNameFromNumber(context, number));
                    }
                }
            });
        }
    }

    public void UpdateReadMessages(Context context, long date, int threadId) {
        // markRead takes threadId before date, the reverse of this method's parameter order.
        ThreadUtils.markRead(context, threadId, date);
    }
}
