package com.project.materialmessaging.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Contact queries run directly on the calling thread. They return plain cursors, which the caller
 * closes.
 */
public final class CursorLoaderCreator {

    private CursorLoaderCreator() {}

    /**
     * The phone numbers of one contact with their type, name and thumbnail. The cursor is
     * returned on its first row, so the name can be read right away.
     */
    public static Cursor getThreadFragmentFavoriteContactsProjection(Context context, Integer contactId) {
        // A contact with no numbers gives an empty cursor that is not on a row, so check getCount
        // before reading.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{contactId.toString()}, null);
        cursor.moveToFirst();
        return cursor;
    }
}
