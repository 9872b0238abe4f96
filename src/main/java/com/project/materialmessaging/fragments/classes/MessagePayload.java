/*
 * Serializable bundle of one outgoing message's text, attachment, recipients and thread details.
 * The constructor turns null text, attachment and MIME type into empty values, so isValid and
 * senders can call length without null checks, while contacts, name and type are kept as passed.
 * isValid must run before sending, since for threads that are not existing ones it overwrites the
 * recipients.
 */
package com.project.materialmessaging.fragments.classes;

import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.managers.ChipsManager;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagePayload implements Serializable {

    public String mMessage;
    public int mLineCount;
    public boolean mIsMmsMessage;
    public byte[] mAttachmentBytes;
    public String mAttachmentMime;
    public ArrayList mContacts;
    public int mThreadId;
    public String mName;
    public MessageThread.Type mType;

    public MessagePayload(String message, int lineCount, boolean isMmsMessage,
                          byte[] attachment, String attachmentMime, ArrayList contacts,
                          int threadId, String name, MessageThread.Type type) {
        mMessage = message;
        if (mMessage == null) {
            mMessage = "";
        }
        mLineCount = lineCount;
        mIsMmsMessage = isMmsMessage;
        mAttachmentBytes = attachment;
        if (mAttachmentBytes == null) {
            mAttachmentBytes = new byte[0];
        }
        mAttachmentMime = attachmentMime;
        if (mAttachmentMime == null) {
            mAttachmentMime = "";
        }
        mContacts = contacts;
        mThreadId = threadId;
        mName = name;
        mType = type;
    }

    /**
     * Checked right before sending. A new conversation has just taken its recipients from the
     * chips into the thread, so they replace the ones captured earlier; a payload needs at least
     * one recipient and some text or an attachment.
     */
    public boolean isValid(MessageThread thread, ChipsManager chipsManager) {
        if (thread.type != MessageThread.Type.EXISTING_THREAD) {
            mContacts = thread.contacts;
        }
        // Existing threads skip the chip check; e.g. a new conversation whose thread has one
        // contact but no chips left is invalid, as is any payload with empty text and zero
        // attachment bytes.
        boolean hasRecipients = mContacts.size() > 0
                && (thread.type == MessageThread.Type.EXISTING_THREAD || chipsManager.currentChipCount() > 0);
        return hasRecipients && (mMessage.length() > 0 || mAttachmentBytes.length > 0);
    }

    /**
     * Unlike MessageThread.getSmsPhoneNumber, this returns the first contact's number as stored,
     * without normalizing, and a fixed literal number instead of throwing when there are no
     * recipients.
     */
    public String getSmsPhoneNumber() {
        if (mContacts.size() == 0) {
            return "111-111-1111";
        } else {
            return ((Contact) mContacts.get(0)).getNumber();
        }
    }

}
