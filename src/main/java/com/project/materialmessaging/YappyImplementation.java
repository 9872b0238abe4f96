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
     * Returns the data of the first non-text part only; any later attachments are dropped, and an
     * empty array means none was found.
     */
    final byte[] getAttachment(MMSPart[] mmsPartArr) {
        for (MMSPart mMSPart : mmsPartArr) {
            if (!ContentType.isTextType(mMSPart.MimeType)) {
                return mMSPart.Data;
            }
        }
        return new byte[0];
    }

    final String getAttachmentMime(MMSPart[] mmsPartArr) {
        for (MMSPart mMSPart : mmsPartArr) {
            if (!ContentType.isTextType(mMSPart.MimeType)) {
                return mMSPart.MimeType;
            }
        }
        return "";
    }

    /**
     * Decodes the first text part with the platform default charset; later text parts are ignored.
     */
    final String getTextPart(MMSPart[] mmsPartArr) {
        for (MMSPart mMSPart : mmsPartArr) {
            if (ContentType.isTextType(mMSPart.MimeType)) {
                return new String(mMSPart.Data);
            }
        }
        return "";
    }

    public void DeleteMMSMessage(Context context, int i) {
        DeleteUtils.deleteMessage(context, Telephony.Mms.CONTENT_URI, i);
    }

    public void DeleteSMSMessage(Context context, int i) {
        DeleteUtils.deleteMessage(context, Telephony.Sms.CONTENT_URI, i);
    }

    public void DeleteThread(Context context, int i) {
        DeleteUtils.deleteAllUnlockedMessages(context, i);
    }

    /**
     * Nothing is sent unless z2 is true; the build and send run on the shared executor, off the
     * caller's thread.
     */
    public void SendMMS(final Context context, final String[] strArr, final MMSPart[] mMSPartArr, String str, boolean z, boolean z2) {
        if (z2) {
            ExecutorManager.mExecutor.execute(new Runnable() {
                public void run() {
                    // The set removes duplicate numbers for the thread lookup, while the list
                    // keeps one looked-up contact per entry, duplicates included.
                    HashSet hashSet = new HashSet();
                    ArrayList arrayList = new ArrayList();
                    for (String number : strArr) {
                        hashSet.add(number);
                        arrayList.add(ContactsCache.sInstance.getSync(context, number));
                    }
                    // The thread id is a long narrowed to int, so ids beyond the int range wrap.
                    MessageManager.sendMms(context, MessageManager.sInstance.getMmsPdu(context, arrayList, getTextPart(mMSPartArr), getAttachment(mMSPartArr), getAttachmentMime(mMSPartArr)), Long.valueOf(Sms.getOrCreateThreadId(context, hashSet, 0)).intValue(), null);
                }
            });
        }
    }

    /**
     * Each recipient gets its own SMS and its own thread; nothing is sent unless z is true.
     */
    public void SendSMS(final Context context, final String[] strArr, final String str, boolean z) {
        if (z) {
            ExecutorManager.mExecutor.execute(new Runnable() {
                public void run() {
                    for (String number : strArr) {
                        MessageManager.sendSms(context, Long.valueOf(Sms.getOrCreateThreadId(context, number)).intValue(), str, number, ContactUtils.contactNameFromNumber(context, number));
                    }
                }
            });
        }
    }

    public void UpdateReadMessages(Context context, long j, int i) {
        ThreadUtils.markRead(context, i, j);
    }
}
