package com.project.materialmessaging.fragments.classes;

import com.project.materialmessaging.classes.Contact;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable bundle of everything needed to send one message, passed through the send and
 * SIM-selection confirmations.
 */
public class MessagePayload implements Serializable {

    public String mMessage;
    public int mLineCount;
    public boolean mIsMmsMessage;
    public byte[] mAttachmentBytes;
    public String mAttachmentMime;
    /**
     * Raw list; getSmsPhoneNumber casts its items to Contact.
     */
    public ArrayList mContacts;
    public int mThreadId;
    public String mName;
    public MessageThread.Type mType;

    public MessagePayload(String message, int lineCount, boolean isMmsMessage,
                          byte[] attachment, String attachmentMime, ArrayList contacts,
                          int threadId, String name, MessageThread.Type type) {
        mMessage = message;
        // Null message, attachment and MIME are replaced by empty values so readers need no null
        // checks; contacts, name and type are kept as given.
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

    public String getSmsPhoneNumber() {
        // An empty contact list yields a fixed placeholder number instead of failing on get(0). A
        // null list still throws.
        if (mContacts.size() == 0) {
            return "111-111-1111";
        } else {
            return ((Contact) mContacts.get(0)).getNumber();
        }
    }

}
