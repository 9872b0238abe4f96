/*
 * Holds one conversation's list-row state (identity, last-message summary, contacts, images)
 * together with sendTo text, address, MIME type and URI, and carries it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order;
 * mLastMessageChecked is not written, so an unparcelled thread starts with it false. needsUpdate
 * compares a freshly loaded copy against this one, update copies its summary fields in, and both
 * update and reload clear the cached last-message preview so it is read again. Equality is by id
 * alone.
 */
package com.project.materialmessaging.fragments.classes;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.project.materialmessaging.classes.Contact;

import java.util.ArrayList;

public class MessageThread implements Parcelable {

    public int id = -1;
    public int position = -1;
    public long date;
    public int messageCount;
    public String ids = "";
    public ArrayList<Contact> contacts = new ArrayList<>();
    public String snippet = "";
    public int read = 1;
    public String name = "";
    public int unknownTextColor;
    public ColorDrawable unknownDrawable = new ColorDrawable();
    public boolean showMmsImagePreview = false;
    public Bitmap mmsPreview = null;
    /**
     * Default is a 1x1 ARGB bitmap, so writeToParcel normally finds a bitmap and writes its flag
     * as 1.
     */
    public BitmapDrawable conversationImage =
            new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    public String sendToMessage = "";
    public String sendToAddress = "";
    public String sendToMime = "";
    public Uri sendToUri = Uri.parse("");

    public Type type = Type.UNKNOWN;

    public int error;

    public boolean mContactsLoaded = false;
    public boolean mLastMessageChecked = false;
    public long prescrollToMessage = -1;

    public enum Type {
        UNKNOWN, QUICK_TEXT, SHARED_IMAGE, SHARED_TEXT, EXISTING_THREAD, TEMP_THREAD, SENDTO, SEND_TO_WITH_TEXT,
        SEND_TO_WITH_URI

    }

    @Override
    public String toString() {
        return "MessageThread{" +
                "id=" + id +
                ", position=" + position +
                ", date=" + date +
                ", messageCount=" + messageCount +
                ", ids='" + ids + '\'' +
                ", contacts=" + contacts +
                ", snippet='" + snippet + '\'' +
                ", read=" + read +
                ", name='" + name + '\'' +
                ", unknownTextColor=" + unknownTextColor +
                ", unknownDrawable=" + unknownDrawable +
                ", showMmsImagePreview=" + showMmsImagePreview +
                ", mmsPreview=" + mmsPreview +
                ", conversationImage=" + conversationImage +
                ", sendToMessage='" + sendToMessage + '\'' +
                ", sendToAddress='" + sendToAddress + '\'' +
                ", sendToMime='" + sendToMime + '\'' +
                ", sendToUri=" + sendToUri +
                ", type=" + type +
                ", mContactsLoaded=" + mContactsLoaded +
                ", mLastMessageChecked=" + mLastMessageChecked +
                ", prescrollToMessage=" + prescrollToMessage +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            MessageThread that = (MessageThread) o;
            // Only id is compared, so two loads of the same conversation with different snippets
            // count as equal.
            return id == that.id;
        }
        return false;

    }

    public MessageThread() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added on one side must
     * be added at the same position on the other, or every later read is shifted.
     */
    MessageThread(Parcel in) {
        id = in.readInt();
        position = in.readInt();
        date = in.readLong();
        messageCount = in.readInt();
        ids = in.readString();
        in.readTypedList(contacts, Contact.CREATOR);
        snippet = in.readString();
        read = in.readInt();
        name = in.readString();
        unknownTextColor = in.readInt();
        // Only the colour of unknownDrawable travels through the parcel, so it is rebuilt as a new
        // ColorDrawable.
        unknownDrawable = new ColorDrawable(in.readInt());
        type = (Type) in.readSerializable();
        showMmsImagePreview = in.readInt() == 1;
        mmsPreview = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        // A flag of 0 means no conversation image was written, and the default 1x1 drawable is
        // kept.
        if (in.readInt() == 1) {
            conversationImage = new BitmapDrawable((Bitmap) in.readParcelable(Bitmap.class.getClassLoader()));
        }
        sendToMessage = in.readString();
        sendToAddress = in.readString();
        sendToMime = in.readString();
        sendToUri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        mContactsLoaded = in.readInt() == 1;
        prescrollToMessage = in.readLong();
        error = in.readInt();
    }

    /**
     * PhoneNumberUtils.normalizeNumber strips formatting, e.g. "(555) 123-4567" becomes
     * "5551234567"; with no contacts the result is an empty string.
     */
    public String getSmsPhoneNumber() {
        if (contacts.size() == 0) {
            return "";
        } else {
            return PhoneNumberUtils.normalizeNumber((contacts.get(0)).getNumber());
        }
    }

    public boolean isGroup() {
        return contacts.size() > 1;
    }

    /**
     * True if any summary field or the contact count differs; e.g. a new message changes date,
     * messageCount and snippet. name, ids and images are not compared.
     */
    public boolean needsUpdate(MessageThread other) {
        return (date != other.date ||
                messageCount != other.messageCount ||
                !snippet.equals(other.snippet) ||
                read != other.read ||
                position != other.position ||
                contacts.size() != other.contacts.size() ||
                error != other.error);
    }


    /**
     * Copies the summary fields checked by needsUpdate except the contact list, which stays as is,
     * then drops the cached last-message preview; returns this for chaining.
     */
    public MessageThread update(MessageThread other) {
        date = other.date;
        snippet = other.snippet;
        read = other.read;
        position = other.position;
        error = other.error;
        messageCount = other.messageCount;
        mLastMessageChecked = false;
        showMmsImagePreview = false;
        mmsPreview = null;
        return this;
    }

    /**
     * Drops the state derived from the thread's last message, as update() does, so it is read
     * again when the thread is shown next (e.g. after messages were deleted).
     */
    public void reload() {
        mLastMessageChecked = false;
        showMmsImagePreview = false;
        mmsPreview = null;
        prescrollToMessage = -1;
    }

    public boolean contactNameAvailable() {
        // Rejects null, empty and the literal text "null".
        return (name != null && !name.isEmpty() && !name.equals("null"));
    }

    /**
     * One normalized number per contact, in contact order; empty when there are no contacts.
     */
    public ArrayList getTelephones() {
        ArrayList<String> telephones = new ArrayList<>();
        for (Contact c : contacts) {
            telephones.add(c.getNormalizedNumber());
        }
        return telephones;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(position);
        dest.writeLong(date);
        dest.writeInt(messageCount);
        dest.writeString(ids);
        dest.writeTypedList(contacts);
        dest.writeString(snippet);
        dest.writeInt(read);
        dest.writeString(name);
        dest.writeInt(unknownTextColor);
        dest.writeInt(unknownDrawable.getColor());
        dest.writeSerializable(type);
        dest.writeInt(showMmsImagePreview ? 1 : 0);
        dest.writeParcelable(mmsPreview, 0);
        // The flag tells the reader whether a bitmap follows, keeping both sides aligned.
        dest.writeInt(conversationImage.getBitmap() != null ? 1 : 0);
        if (conversationImage.getBitmap() != null) {
            dest.writeParcelable(conversationImage.getBitmap(), 0);
        }
        dest.writeString(sendToMessage);
        dest.writeString(sendToAddress);
        dest.writeString(sendToMime);
        dest.writeParcelable(sendToUri, 0);
        dest.writeInt(mContactsLoaded ? 1 : 0);
        dest.writeLong(prescrollToMessage);
        dest.writeInt(error);
    }

    /**
     * Raw Creator that Parcel readers use to rebuild threads through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public MessageThread createFromParcel(Parcel in) {
            return new MessageThread(in);
        }

        public MessageThread[] newArray(int size) {
            return new MessageThread[size];
        }
    };

    public boolean isExistingThread() {
        return type == Type.EXISTING_THREAD;
    }
}
