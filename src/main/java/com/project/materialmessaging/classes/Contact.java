/*
 * Holds one messaging recipient: a phone number with an optional display name, contacts id,
 * recipient id, label, avatar string and a flag for the user's own entry. It travels between
 * components as a Parcel, where writeToParcel and the Parcel constructor share one field order and
 * clone round-trips through them, or by Java serialization. Display helpers choose between the
 * stored name and a locale-formatted number. getContactImage renders an avatar, an initial or a
 * default image into a bitmap.
 */
package com.project.materialmessaging.classes;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;
import com.makeramen.RoundedImageView;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.ViewUtils;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Pattern;

public class Contact implements Parcelable, Serializable {

    // The value the class had before it overrode hashCode, so drafts saved with it still read.
    private static final long serialVersionUID = 4359927484116200081L;

    /**
     * Number given to the entry built by the boolean constructor, so that entry is marked through
     * mNumber instead of a real number.
     */
    public final static String SELF_ITEM_KEY = "Self_Item_Key";

    /**
     * Raw Creator whose methods build through the Parcel constructor, so it depends on the field
     * order writeToParcel uses.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
    public String mNumber = "";
    public String mName = "";
    public long mRecipientId = 0;
    public String mLabel = "";
    public long mPersonId = 0;
    /**
     * String parsed by getAvatar; writeToParcel calls toString on it, so it has to be non-null
     * when the contact is parcelled.
     */
    public String mAvatar = "";
    public boolean mIsMe = false;
    /**
     * Child indexes of the ViewSwitcher in unknown_contact_layout: 0 is shown with the initial
     * letter, 1 with the default image.
     */
    private static final int UNKNOWN_CONTACT_LETTER = 0;
    private static final int UNKNOWN_CONTACT_IMAGE = 1;
    /**
     * The whole string must be an optional plus followed by 10 to 25 digits, dots, spaces,
     * parentheses or hyphens: "+1 (555) 010-0100" has 16 after the plus and matches, "555-0100"
     * has 8 and does not.
     */
    public static Pattern mPhoneNumberPattern = Pattern
            .compile("^\\+?[0-9. ()-]{10,25}$");

    /**
     * Reads fields in exactly the order writeToParcel writes them; a stored 1 decodes to true.
     */
    public Contact(Parcel parcel) {
        mNumber = parcel.readString();
        mName = parcel.readString();
        mRecipientId = parcel.readLong();
        mLabel = parcel.readString();
        mPersonId = parcel.readLong();
        mAvatar = parcel.readString();
        mIsMe = parcel.readInt() == 1;
    }

    /**
     * Passing false still stores SELF_ITEM_KEY as the number and leaves only mIsMe false.
     */
    public Contact(boolean isMe) {
        init(SELF_ITEM_KEY, "");
        mIsMe = isMe;
    }

    public Contact(String number) {
        init(number, "");
    }

    private void init(String number, String name) {
        mName = name;
        setNumber(number);
        mLabel = "";
    }

    /**
     * Copies by writing, rewinding and reading back; without setDataPosition(0) the read would
     * start after the written data.
     */
    public Contact clone() {
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Contact c = (Contact) Contact.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return c;
    }

    /**
     * Because getName falls back to the formatted number, this is false only when that result is
     * null, empty or the text "null".
     */
    public boolean contactNameAvailable(Context context) {
        return getName(context) != null && !getName(context).isEmpty() && !getName(context).equals("null");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Name, label, avatar and recipient id are ignored, so contacts that differ only in those
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        // A contact stands for one phone number, so both the person and the number must match;
        // hashCode is overridden to match.
        return o instanceof Contact && mPersonId == ((Contact) o).mPersonId
                && TextUtils.equals(mNumber, ((Contact) o).mNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPersonId, mNumber);
    }

    /**
     * Parses the stored string on every call and does not check what it points to.
     */
    public Uri getAvatar() {
        return Uri.parse(mAvatar);
    }

    /**
     * Inflates a detached layout, sets it up for one of three looks and draws its frame into a
     * bitmap. It shows the default image when the name looks like a number, the avatar when it
     * loads, and otherwise the initial or the default image.
     */
    public BitmapDrawable getContactImage(Context context, Drawable defaultDrawable, int contactImageColor) {

        View layout = LayoutInflater.from(context).inflate(R.layout.unknown_contact_layout, null);
        ViewSwitcher layoutViewSwitcher = (ViewSwitcher) layout.findViewById(R.id.layoutViewSwitcher);
        TextView layoutInitial = (TextView) layout.findViewById(R.id.layoutInitial);
        FrameLayout layoutFrame = (FrameLayout) layout.findViewById(R.id.ucLayoutFrame);
        RoundedImageView layoutImage = (RoundedImageView) layout.findViewById(R.id.layoutImage);
        BitmapDrawable returnedDrawable;

        // A name that matches the number pattern gives no useful initial, so the default image is
        // used at once.
        if (isNameAPhoneNumber()) {

            layoutViewSwitcher.setVisibility(View.VISIBLE);
            layoutViewSwitcher.setDisplayedChild(UNKNOWN_CONTACT_IMAGE);
            layoutImage.setImageDrawable(defaultDrawable);
            returnedDrawable = new BitmapDrawable(context.getResources(),
                    ViewUtils.loadBitmapFromView(context, layoutFrame));

        } else {

            try {

                Uri avatarUri = getAvatar();
                // Loads on the calling thread; any exception here, such as from an avatar that
                // cannot be loaded, moves to the fallback branch.
                Bitmap tempBitmap = SquareManager.sInstance.getImageSync(context, avatarUri);
                layoutImage.setImageBitmap(tempBitmap);
                layoutViewSwitcher.setVisibility(View.GONE);

            } catch (Exception e) {
                try {

                    // No avatar could be loaded: fall back to the initial or the default image
                    layoutImage.setImageDrawable(defaultDrawable);
                    layoutViewSwitcher.setVisibility(View.VISIBLE);

                    if (contactNameAvailable(context)) {

                        layoutViewSwitcher.setDisplayedChild(UNKNOWN_CONTACT_LETTER);
                        // Takes the first character of the display name, e.g. "Alice" gives "A".
                        layoutInitial.setText(Character.toString(getName(context).charAt(0)));
                        layoutInitial.setTextColor(contactImageColor);

                    } else {

                        layoutViewSwitcher.setDisplayedChild(UNKNOWN_CONTACT_IMAGE);

                    }

                } catch (Exception ex) {
                    // Errors here are printed and reported to Crashlytics, and the frame is still
                    // drawn in whatever state it reached.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
            returnedDrawable = new BitmapDrawable(context.getResources(),
                    ViewUtils.loadBitmapFromView(context, layoutFrame));

        }
        return returnedDrawable;

    }

    /**
     * When the name is empty or looks like a number, the number is formatted for the country of
     * the device locale.
     */
    public String getName(Context context) {
        if (TextUtils.isEmpty(mName) || isNameAPhoneNumber()) {
            return PhoneNumberUtils.formatNumber(mNumber,
                    context.getResources().getConfiguration().locale.getCountry());
        }

        return mName;
    }

    /**
     * Thumbnail of the contact's photo for a chip, or the empty avatar when there is none.
     */
    public Uri getPhoto(Context context) {
        // mPersonId is narrowed to int for the utility call.
        return ContactUtils.photoUriFromContactId(context, (int) mPersonId, false, true);
    }

    /**
     * Names one phone number of a contact by its type, e.g. "Mobile: 555-0100".
     */
    public static String getTypeTextName(Context context, String number, int type) {
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, null) + ": " + number;
    }

    /**
     * Removes separators, so "(555) 010-0100" becomes "5550100100".
     */
    public String getNormalizedNumber() {
        return PhoneNumberUtils.normalizeNumber(mNumber);
    }

    public String getNumber() {
        return mNumber;
    }

    public Uri getUri() {
        return ContentUris
                .withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        mPersonId);
    }

    /**
     * A null mName makes the matcher throw, which is caught and gives false.
     */
    public boolean isNameAPhoneNumber() {
        try {
            return mPhoneNumberPattern.matcher(mName).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same check as isNameAPhoneNumber, applied to mNumber; null also gives false.
     */
    public boolean isValidPhoneNumber() {
        try {
            return mPhoneNumberPattern.matcher(mNumber).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the number as given, with no normalization or check.
     */
    public void setNumber(String number) {
        mNumber = number;
    }

    /**
     * Null text fields print as "null"; hash is the value built from person id and number.
     */
    public String toString() {
        String number = mNumber != null ? mNumber : "null";
        String name = mName != null ? mName : "null";
        String label = mLabel != null ? mLabel : "null";
        return String
                .format("{ number=%s, name=%s, label=%s, person_id=%d, hash=%d }",
                        number, name, label, mPersonId, hashCode());
    }

    /**
     * This order is the wire format read back by the Parcel constructor; flags is not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeString(mName);
        dest.writeLong(mRecipientId);
        dest.writeString(mLabel);
        dest.writeLong(mPersonId);
        dest.writeString(mAvatar.toString());
        dest.writeInt(mIsMe ? 1 : 0);
    }
}
