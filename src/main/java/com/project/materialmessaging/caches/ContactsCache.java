/*
 * Caches Contact records keyed first by the contact id found for a phone number, then by the
 * normalized number, and fills misses from the contacts provider's phone data rows. Callers use
 * getSync, which blocks, or get, which runs getSync on the shared executor and delivers the result
 * on the main thread. init must run first. It stores the application context that cursor queries
 * use and registers an observer on the user's profile so that changes reload the rounded profile
 * image. It also subscribes to sticky permission events, which trigger the same reload.
 */
package com.project.materialmessaging.caches;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.managers.permissions.PermissionsChanged;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.ContactUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ContactsCache {
    protected static final Uri PHONES_WITH_PRESENCE_URI = ContactsContract.Data.CONTENT_URI;

    /**
     * The order of this projection fixes the column indexes below: label at 0, display name at 1,
     * contact id at 2.
     */
    protected static final String[] CALLER_ID_PROJECTION = new String[]{"data3", "display_name", "contact_id"};

    protected static final int PHONE_LABEL_COLUMN = 0;
    protected static final int CONTACT_NAME_COLUMN = 1;
    protected static final int CONTACT_ID_COLUMN = 2;

    public static ContactsCache sInstance = new ContactsCache();
    Application mContext;
    public BitmapDrawable mProfileImage;
    private ProfileImageObserver mProfileImageObserver;
    /**
     * Maps contact id to an inner HashMap from normalized number to Contact, so a contact with
     * several numbers holds one entry per number.
     */
    private final HashMap mContactsHash = new HashMap();
    /**
     * Bound to the main looper, so listener callbacks from get and the profile observer's onChange
     * run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public interface RetrieveContactListener {
        void onContactRetrieved(Contact contact);
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * True if any character is a letter, e.g. "Code1" gives true and "12345" gives false; null
     * gives false.
     */
    public static boolean containsAlpha(String text) {
        if (text != null) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                if (Character.isLetter(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Cursor getContactCursorForId(String contactId) {
        return mContext.getContentResolver().query(PHONES_WITH_PRESENCE_URI, CALLER_ID_PROJECTION, "contact_id = ? AND mimetype = ?",
                new String[]{contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
    }

    private Contact getContactInfoForContactID(Context context, Contact contact, String contactId) {
        Cursor cursor = null;
        try {
            cursor = getContactCursorForId(contactId);
            // No matching phone row, or a null cursor: the raw number stands in as the display
            // name and no label, id or avatar is set.
            if (cursor == null || !cursor.moveToFirst()) {
                contact.mName = contact.mNumber;
            } else {
                contact.mLabel = cursor.getString(PHONE_LABEL_COLUMN);
                contact.mPersonId = cursor.getLong(CONTACT_ID_COLUMN);
                String name = cursor.getString(CONTACT_NAME_COLUMN);
                // A number containing letters, or one equal to the found contact id (e.g. number
                // "42" with id 42), keeps the number as its name and gets no avatar.
                if (containsAlpha(contact.mNumber) || String.valueOf(contact.mPersonId).equals(contact.mNumber)) {
                    contact.mName = contact.mNumber;
                } else {
                    contact.mName = name;
                    // If loadAvatarData returns null, toString throws; the catch below then keeps
                    // the name already set on the line above.
                    contact.mAvatar = loadAvatarData(context, contact).toString();
                }
            }
        } catch (Exception
                e) {
            e.printStackTrace();
            if (TextUtils.isEmpty(contact.mName)) {
                contact.mName = contact.mNumber;
            }
        } finally {
            closeCursor(cursor);
        }
        return contact;
    }

    /**
     * contactId is the contact id key and number the raw number; a miss queries the provider and
     * stores the result, so later calls with the same pair hit the cache.
     */
    private Contact internalGet(Context context, String contactId, String number) {
        // normalizeNumber strips formatting, e.g. "(12) 345" becomes "12345", so differently
        // formatted forms of one number share an entry.
        String normalizedNumber = PhoneNumberUtils.normalizeNumber(number);
        // A null contactId is an ordinary HashMap key, so all numbers looked up with it share one
        // inner map.
        HashMap byNumber = (HashMap) mContactsHash.get(contactId);
        // A miss is either no inner map for this contact id or no entry for this number in it.
        // Only the first case creates and stores a new inner map. Either way the provider result
        // is stored before returning.
        if (byNumber == null || byNumber.get(normalizedNumber) == null) {
            if (byNumber != null) {
                Contact contact = getContactInfoForContactID(context, new Contact(number), contactId);
                byNumber.put(normalizedNumber, contact);
                return contact;
            }
            HashMap newByNumber = new HashMap();
            Contact contact = getContactInfoForContactID(context, new Contact(number), contactId);
            newByNumber.put(normalizedNumber, contact);
            mContactsHash.put(contactId, newByNumber);
            return contact;
        }
        return (Contact) byNumber.get(normalizedNumber);
    }

    private Uri loadAvatarData(Context context, Contact contact) {
        return ContactUtils.photoUriFromContactId(context, Long.valueOf(contact.mPersonId).intValue(), true, false);
    }

    /**
     * Does the provider query and image loading on the calling thread; updateContactImage wraps it
     * on the executor.
     */
    final void updateContactImageSync(final Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[]{"photo_thumb_uri"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String photoUri = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));
                mProfileImage = new BitmapDrawable(context.getResources(), SquareManager.sInstance.getRoundedImage(context, photoUri));
            }
            // No usable profile image: fall through to the default image below
            if (mProfileImage == null || mProfileImage.getBitmap() == null) {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            try {
                // Fallback used both when the profile has no photo and when loading fails; if this
                // also throws, mProfileImage keeps whatever value it already had.
                mProfileImage = new BitmapDrawable(context.getResources(), SquareManager.sInstance.getRoundedImage(context, R.drawable.default_profile_image));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public void clear() {
        // Drops only the cached contacts; mProfileImage is untouched.
        mContactsHash.clear();
    }

    /**
     * Returns at once; the listener fires later on the main thread through mHandler, after the
     * background lookup finishes.
     */
    public void get(final Context context, final String number, final RetrieveContactListener retrieveContactListener) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                final Contact contact = getSync(context, number);
                mHandler.post(new Runnable() {
                    public void run() {
                        retrieveContactListener.onContactRetrieved(contact);
                    }
                });
            }
        });
    }

    public Contact getSync(Context context, String number) {
        return internalGet(context, ContactUtils.contactIdFromTelephone(context, number), number);
    }

    public void init(Application application) {
        mContext = application;
        mProfileImageObserver = new ProfileImageObserver(this, mHandler);
        mContext.getContentResolver().registerContentObserver(ContactsContract.Profile.CONTENT_URI, true, mProfileImageObserver);
        // registerSticky also delivers the last posted PermissionsChanged immediately, so the
        // image loads even if permissions were granted before init ran.
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(PermissionsChanged permissionsChanged) {
        // The profile query needs contacts permission, so the reload is skipped without it.
        if (PermissionsManager.sInstance.hasContactsPermission(mContext)) {
            updateContactImage(mContext);
        }
    }

    public void updateContactImage(final Context context) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                updateContactImageSync(context);
            }
        });
    }
}
