/*
 * Looks up contacts in the Android contacts provider by phone number or contact ID. It can resolve
 * a number to a contact ID, a display name, a rounded photo or a quick-contact card, and it can
 * expand a contact group into Contact objects with labelled numbers. Most lookups query the
 * PhoneLookup filter URI with the encoded number and read only the first row. Most of them catch
 * failures and fall back to -1, the input number, Uri.EMPTY or the default avatar instead of
 * throwing. Group expansion chains getContacts into phoneNumbersAndTypeFromContactId and
 * convertTypeToText, and contactPhoto chains contactIdFromNumber into photoUriFromContactId.
 */
package com.project.materialmessaging.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.SquareManager;

import java.util.ArrayList;

public class ContactUtils {
    /**
     * Columns for the quick-contact lookup. The two index constants below must match their
     * positions here, because displayContactInfo reads these columns by index rather than by name.
     */
    static final String[] PHONE_LOOKUP_PROJECTION = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
    };
    static final int PHONE_ID_COLUMN_INDEX = 0;
    static final int PHONE_LOOKUP_STRING_COLUMN_INDEX = 1;

    /**
     * Closes only a cursor that is non-null and still open, so finally blocks can call it whether
     * or not the query produced a cursor.
     */
    private static void closeCursor(Cursor cursor) {
        if(cursor != null && !cursor.isClosed())
            cursor.close();
    }

    /**
     * Returns the _ID of the first PhoneLookup match for the address. It returns -1 when nothing
     * matches, when the query gives no cursor or when the query throws. The NUMBER column is
     * fetched but never read.
     */
    public static int contactIdFromNumber(Context context, String address) {
        int contactId = -1;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(address)),
                    new String[]{ContactsContract.Data._ID, ContactsContract.PhoneLookup.NUMBER},
                    null, null, null);

            if(cursor != null && cursor.moveToFirst())
                contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data._ID));
        }

        catch(Exception e) {
            e.printStackTrace();
        }

        finally {
            closeCursor(cursor);
        }

        return contactId;
    }

    /**
     * Returns the contact ID as a string. When no contact matches, it returns the number itself,
     * normalized, instead of a sentinel, so the caller gets either an ID or a dial string.
     * Example: an unknown "(555) 123-4567" comes back as "5551234567".
     */
    public static String contactIdFromTelephone(Context context, String number) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number)), new String[] {ContactsContract.PhoneLookup._ID},
                    null, null, null);

            if(cursor != null) {
                // The loop ends on its first row, and the finally below still closes the cursor
                // before that return completes.
                while(cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    return contactId;
                }
            }
        }

        catch(Exception e) {
            e.printStackTrace();
        }

        finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // If normalizing throws, keypad letters are mapped to digits as a last resort, and other
        // characters are kept. Example: "1-800-FLOWERS" becomes "1-800-3569377".
        try {
            return PhoneNumberUtils.normalizeNumber(number);
        }

        catch(Exception e) {
            return PhoneNumberUtils.convertKeypadLettersToDigits(number);
        }
    }

    /**
     * Resolves a number to the display name of its contact and falls back to the number as given
     * on a miss, an empty name or an error. A null number, or one shorter than seven characters
     * such as the short code "12345", is returned without a query.
     */
    public static String contactNameFromNumber(Context context, String number) {
        String displayName = null;
        Cursor cursor = null;

        if(number != null && number.length() >= 7) {
            try {
                cursor = context.getContentResolver().query(
                        Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(PhoneNumberUtils.normalizeNumber(number))),
                        new String[] {ContactsContract.Data.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER},
                        null, null, null);

                if(cursor != null && cursor.moveToFirst())
                    displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                // A matched contact whose display name is empty still shows the number, not a
                // blank.
                if(TextUtils.isEmpty(displayName))
                    return number;

                return displayName;
            }

            catch (Exception e) {
                return number;
            }

            finally {
                closeCursor(cursor);
            }
        }

        return number;
    }

    /**
     * Builds a rounded bitmap of the full-size contact photo for a number. An unknown number gives
     * ID -1 from contactIdFromNumber. Any exception, null bitmap or zero-byte bitmap ends at the
     * bundled empty_avatar drawable.
     */
    public static Bitmap contactPhoto(Context context, String number) {
        String contactId = Long.toString(contactIdFromNumber(context, PhoneNumberUtils.normalizeNumber(number)));
        try {
            Uri uri = photoUriFromContactId(context, Integer.valueOf(contactId), true, false);
            Bitmap roundedBitmap = SquareManager.sInstance.getRoundedImage(uri);

            if(roundedBitmap != null && roundedBitmap.getByteCount() != 0) {
                return roundedBitmap;
            }
            else {
                // Thrown only so that an unusable bitmap reaches the same default-avatar fallback
                // as a real failure.
                throw new NullPointerException("Contact photo unavailable");
            }
        }

        catch(Exception e) {
            // Default
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_avatar);
        }
    }

    /**
     * Maps a Phone.TYPE value to a localized label. Only home and mobile have their own strings,
     * so work, custom and every other type read as "other".
     */
    private static String convertTypeToText(Context context, int type){
        String destStr;

        switch(type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                destStr = context.getString(R.string.home);
                break;

            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                destStr = context.getString(R.string.mobile);
                break;

            default:
                destStr = context.getString(R.string.other);
                break;
        }

        return destStr;
    }

    /**
     * Opens the contact card for a number on the shared executor, and does nothing for group
     * conversations. A matched contact gets a large QuickContact anchored to view through its
     * lookup URI. Otherwise the SHOW_OR_CREATE_CONTACT intent starts with a tel: URI, so the
     * number can be viewed or added as a contact.
     */
    public static void displayContactInfo(final Context context, final boolean isGroup, final String telephone, final View view) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!isGroup) {
                        Uri telUri = Uri.fromParts("tel", telephone, null);
                        Cursor cursor = context.getContentResolver().query(
                                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(telephone)),
                                PHONE_LOOKUP_PROJECTION, // Which columns to return.
                                null,       // WHERE clause.
                                null,       // WHERE clause value substitution
                                null);      // Sort order.

                        Uri contactUri = null;

                        try {
                            // The lookup URI combines the row ID with the lookup key, both read at
                            // the fixed positions of PHONE_LOOKUP_PROJECTION.
                            if (cursor != null && cursor.moveToFirst())
                                contactUri = ContactsContract.Contacts.getLookupUri(
                                        cursor.getLong(PHONE_ID_COLUMN_INDEX),
                                        cursor.getString(PHONE_LOOKUP_STRING_COLUMN_INDEX)
                                );
                        }

                        finally {
                            if (cursor != null)
                                cursor.close();
                        }

                        if(contactUri != null)
                            ContactsContract.QuickContact.showQuickContact(context,
                                    view, contactUri, ContactsContract.QuickContact.MODE_LARGE, null);
                        else if(telUri != null) {
                            Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, telUri);
                            context.startActivity(intent);
                        }
                    }
                }

                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expands the group whose row ID is id into a flat list with one Contact per qualifying phone
     * number, and sets mLabel to that number's type label. Members are found through
     * GroupMembership data rows. A member with a home number and a mobile number appears twice, or
     * only once when the mobile-only preference is on.
     */
    public static ArrayList getContacts(Context context, int id) {
        String selection = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=" + id;
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID},
                selection, null, null
        );
        Log.d(ContactUtils.class.getSimpleName(), "Group Contact Count: " + (cursor != null ? cursor.getCount() : 0));
        ArrayList<Contact> contacts = new ArrayList<Contact>();

        try {
            while(cursor != null && cursor.moveToNext()) {
                int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                ArrayList<Pair<String, String>> mobileNumberPairs = phoneNumbersAndTypeFromContactId(context, contactId);

                for (Pair<String, String> t : mobileNumberPairs) {
                    // Each number is resolved synchronously through ContactsCache on the calling
                    // thread, and the object returned is then labelled with the number's type
                    // text.
                    Contact contact = ContactsCache.sInstance.getSync(context, t.first);
                    contact.mLabel = t.second;
                    contacts.add(contact);
                }
            }
        }

        catch(Exception e) {
            e.printStackTrace();
        }

        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Any failure while reading still yields the contacts collected so far
            return contacts;
        }
    }

    /**
     * Lists (normalized number, type label) pairs for one contact ID from the Phone data table, in
     * provider order. When newMessageMobileOnly is on, non-mobile numbers are skipped, so a
     * contact with only a home number gives an empty list. A failure partway through the read
     * keeps the pairs collected so far.
     */
    public static ArrayList<Pair<String, String>> phoneNumbersAndTypeFromContactId(Context context, int contactId) {
        ArrayList<Pair<String, String>> contactNumbers = new ArrayList<>();
        Cursor cursorPhone = context.getContentResolver().query(

                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] { Integer.toString(contactId) },
                null);

        try {
            while(cursorPhone != null && cursorPhone.moveToNext()) {
                // Normalizing strips formatting: "+1 (555) 123-4567" becomes "+15551234567".
                String phoneNumber = PhoneNumberUtils.normalizeNumber(cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                int type = cursorPhone.getInt(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                if(Preferences.sInstance.newMessageMobileOnly() && type != ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    continue;

                Pair<String, String> combined = new Pair<>(phoneNumber, convertTypeToText(context, type));
                contactNumbers.add(combined);
            }
        }

        catch(Exception e) {
            e.printStackTrace();
        }

        finally {
            closeCursor(cursorPhone);
        }

        return contactNumbers;
    }

    /**
     * Returns the contact's photo URI, either full size or thumbnail depending on fullsize. With
     * no matching row, or on an exception while reading, it returns the empty_avatar resource URI
     * when returnDefault is set, and Uri.EMPTY otherwise.
     */
    public static Uri photoUriFromContactId(Context context, int contactId, boolean fullsize, boolean returnDefault) {
        Uri returnUri = Uri.EMPTY;
        Cursor cursorPhoto = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[] {
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                        ContactsContract.Contacts.PHOTO_URI
                },
                ContactsContract.Contacts._ID + " = ?",
                new String[] { Integer.toString(contactId) },
                null);

        try {
            if (cursorPhoto != null && cursorPhoto.moveToNext()) {
                // The photo column is null for a contact without a photo. Parsing null then throws
                // and lands in the catch, which gives the same fallback as a missing row.
                String imageUri = cursorPhoto.getString(fullsize ? cursorPhoto.getColumnIndex(ContactsContract.Contacts.PHOTO_URI) : cursorPhoto.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                returnUri = Uri.parse(imageUri);
                return returnUri;
            }
        }

        catch(Exception e) {
            // The finally block closes the cursor again, which is harmless because closeCursor
            // skips a cursor that is already closed.
            closeCursor(cursorPhoto);

            if (returnDefault) {
                // The resource URI is built from the package name and the integer ID of the
                // drawable.
                return Uri.parse("android.resource://com.project.materialmessaging/" + R.drawable.empty_avatar);
            }

            return returnUri;
        }

        finally {
            closeCursor(cursorPhoto);
        }

        if (returnDefault) {
            return Uri.parse("android.resource://com.project.materialmessaging/" + R.drawable.empty_avatar);
        }

        return returnUri;
    }
}
