// Stand-in for Android's contacts provider (content://com.android.contacts) on SQLite, for Robolectric runs.
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the contacts lookups the app makes: PhoneLookup, Phone (list and filter), Data,
 * Contacts (by id, by lookup key, starred, photo and vCard), Profile and group summaries. Rows come
 * from plain inserts into RawContacts (one raw contact is one contact, same id) and Data
 * (structured name, phone, photo, group membership), or from {@link #addContact}. Register under
 * "com.android.contacts".
 */
public class ContactsProviderStub extends ContentProvider {
    private static final String PHONE = Phone.CONTENT_ITEM_TYPE;
    private static final String PHOTO = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;

    /**
     * Raw contacts are not aggregated here: a raw contact and its contact share one row and one id
     * in the contacts table, where Android keeps separate contacts and raw_contacts tables and
     * joins raw contacts into contacts.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                    + " display_name TEXT, starred INTEGER DEFAULT 0,"
                    + " is_user_profile INTEGER DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)",
            "CREATE VIEW view_contacts AS SELECT *,"
                    + " CASE WHEN photo_id IS NULL THEN NULL ELSE"
                    + " 'content://com.android.contacts/contacts/' || _id || '/display_photo' END"
                    + " AS photo_uri,"
                    + " CASE WHEN photo_id IS NULL THEN NULL ELSE"
                    + " 'content://com.android.contacts/contacts/' || _id || '/photo' END"
                    + " AS photo_thumb_uri"
                    + " FROM (SELECT c.*, EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = c._id"
                    + " AND d.mimetype = '" + PHONE + "') AS has_phone_number,"
                    + " (SELECT d._id FROM data d WHERE d.raw_contact_id = c._id"
                    + " AND d.mimetype = '" + PHOTO + "') AS photo_id FROM contacts c)",
            "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                    + " d.raw_contact_id AS contact_id, d.mimetype AS mimetype, d.data1 AS data1,"
                    + " d.data2 AS data2, d.data3 AS data3, d.data15 AS data15, c.lookup AS lookup,"
                    + " c.display_name AS display_name, c.starred AS starred,"
                    + " c.photo_id AS photo_id, c.photo_uri AS photo_uri,"
                    + " c.photo_thumb_uri AS photo_thumb_uri"
                    + " FROM data d JOIN view_contacts c ON c._id = d.raw_contact_id",
            "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, _id AS data_id, lookup,"
                    + " display_name, data1 AS number, data2 AS type, data3 AS label, starred,"
                    + " photo_id, photo_uri, photo_thumb_uri FROM view_data"
                    + " WHERE mimetype = '" + PHONE + "'",
            "CREATE VIEW view_groups_summary AS SELECT g._id AS _id, g.title AS title,"
                    + " (SELECT COUNT(DISTINCT m.raw_contact_id) FROM data m"
                    + " WHERE m.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "'"
                    + " AND m.data1 = g._id) AS summ_count,"
                    + " (SELECT COUNT(DISTINCT m.raw_contact_id) FROM data m"
                    + " WHERE m.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "'"
                    + " AND m.data1 = g._id AND EXISTS (SELECT 1 FROM data p"
                    + " WHERE p.raw_contact_id = m.raw_contact_id"
                    + " AND p.mimetype = '" + PHONE + "')) AS summ_phones FROM groups g"
    };

    private SQLiteOpenHelper mHelper;

    /**
     * Puts in a contact with a display name and one mobile number; returns its contact id.
     */
    public static long addContact(ContentResolver resolver, String name, String number) {
        long contactId = ContentUris.parseId(
                resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, contactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, contactId);
        values.put(Data.MIMETYPE, PHONE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, values);
        return contactId;
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "contacts_stub.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Paths: phone_lookup/<number>, data, data/phones, data/phones/filter/<text>, contacts,
     * contacts/<id>, contacts/<id>/photo, contacts/lookup/<key>[/<id>], profile, groups_summary.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        List<String> segments = uri.getPathSegments();
        String first = segments.isEmpty() ? "" : segments.get(0);
        String table;
        String clause = null;
        List<String> args = new ArrayList<String>();
        if ("phone_lookup".equals(first)) {
            // Numbers match as PhoneNumberUtils.compare finds them equal, one row per phone.
            table = "view_phone_lookup";
            String number = uri.getLastPathSegment();
            StringBuilder in = new StringBuilder();
            Cursor phones = db.query("data", new String[]{"_id", "data1"}, "mimetype=?",
                    new String[]{PHONE}, null, null, null);
            try {
                while (phones.moveToNext()) {
                    if (PhoneNumberUtils.compare(number, phones.getString(1))) {
                        in.append(in.length() == 0 ? "?" : ",?");
                        args.add(phones.getString(0));
                    }
                }
            } finally {
                phones.close();
            }
            clause = "data_id IN (" + in + ")";
        } else if ("data".equals(first)) {
            table = "view_data";
            if (segments.size() > 1) {
                clause = "mimetype=?";
                args.add(PHONE);
            }
            if (segments.size() > 3) {
                // Any substring of the display name or the number matches in this stub; Android's
                // phone filter matches name words by prefix.
                String text = segments.get(3);
                clause += " AND (display_name LIKE ? OR data1 LIKE ?)";
                args.add("%" + text + "%");
                args.add("%" + text + "%");
            }
        } else if ("contacts".equals(first)) {
            table = "view_contacts";
            clause = "is_user_profile=0";
            // Any id after the lookup key is ignored in this stub; Android also uses that id to
            // find a contact whose lookup key has changed.
            if (segments.size() > 2 && "lookup".equals(segments.get(1))) {
                clause += " AND lookup=?";
                args.add(segments.get(2));
            } else if (segments.size() > 1) {
                clause += " AND _id=?";
                args.add(Long.toString(Long.parseLong(segments.get(1))));
                if (segments.size() > 2) {
                    // contacts/<id>/photo: the contact's photo data row (data15 holds the image).
                    table = "view_data";
                    clause = "contact_id=? AND mimetype=?";
                    args.add(PHOTO);
                }
            }
        } else if ("profile".equals(first)) {
            // Insert sets is_user_profile to 0 for every contact and the profile's own raw-contact
            // URI is rejected, so this returns a row only after an update sets the flag; Android
            // keeps the profile in its own store, filled through the Profile URIs.
            table = "view_contacts";
            clause = "is_user_profile=1";
        } else if ("groups_summary".equals(first)) {
            table = "view_groups_summary";
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (!TextUtils.isEmpty(selection)) {
            clause = clause == null ? selection : clause + " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        Cursor cursor = db.query(table, projection, clause, args.toArray(new String[args.size()]),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    /**
     * Paths: raw_contacts, data.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String path = uri.getPath();
        long id;
        if ("/raw_contacts".equals(path)) {
            ContentValues contact = new ContentValues();
            contact.put("is_user_profile", 0);
            id = db.insertOrThrow("contacts", null, contact);
            contact = new ContentValues();
            contact.put("lookup", "0r" + id);
            db.update("contacts", contact, "_id=?", new String[]{Long.toString(id)});
        } else if ("/data".equals(path)) {
            id = db.insertOrThrow("data", null, values);
            // The structured name is the contact's display name.
            if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
                ContentValues contact = new ContentValues();
                contact.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
                db.update("contacts", contact, "_id=?",
                        new String[]{values.getAsString(Data.RAW_CONTACT_ID)});
            }
        } else {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        notifyChanged();
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Paths: contacts and contacts/<id> (e.g. starred).
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !"contacts".equals(segments.get(0)) || segments.size() > 2) {
            throw new UnsupportedOperationException("Cannot update " + uri);
        }
        String clause = selection;
        String[] args = selectionArgs;
        if (segments.size() == 2) {
            clause = TelephonyProviderStub.and("_id=?", selection);
            args = TelephonyProviderStub.concat(new String[]{Long.toString(Long.parseLong(segments.get(1)))}, selectionArgs);
        }
        int count = mHelper.getWritableDatabase().update("contacts", values, clause, args);
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws in this stub, where Android deletes contacts, raw contacts and data
        // rows.
        throw new UnsupportedOperationException("Cannot delete " + uri);
    }

    /**
     * contacts/as_vcard/<lookup key>: a vCard 3.0 with name and numbers;
     * contacts/<id>/photo and contacts/<id>/display_photo: the photo's bytes.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (segments.size() == 3 && "as_vcard".equals(segments.get(1))) {
            Cursor cursor = db.query("view_data", new String[]{"display_name", "mimetype", "data1"},
                    "lookup=?", new String[]{segments.get(2)}, null, null, "_id");
            StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            try {
                if (!cursor.moveToFirst()) {
                    throw new FileNotFoundException("No contact for " + uri);
                }
                String name = cursor.getString(0);
                // Only N, FN and untyped TEL lines are written here, where Android's vCard export
                // adds phone types and the contact's other fields.
                card.append("N:;").append(name).append(";;;\r\nFN:").append(name).append("\r\n");
                do {
                    if (PHONE.equals(cursor.getString(1))) {
                        card.append("TEL:").append(cursor.getString(2)).append("\r\n");
                    }
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
            card.append("END:VCARD\r\n");
            return openBytes(card.toString().getBytes(), "vcard_" + segments.get(2));
        }
        // Both photo and display_photo give the thumbnail bytes kept in data15 here; Android
        // serves display_photo from a separate store of full-size images.
        if (segments.size() == 3 && "contacts".equals(segments.get(0))) {
            Cursor cursor = db.query("data", new String[]{"data15"}, "raw_contact_id=? AND mimetype=?",
                    new String[]{segments.get(1), PHOTO}, null, null, null);
            try {
                if (cursor.moveToFirst() && cursor.getBlob(0) != null) {
                    return openBytes(cursor.getBlob(0), "photo_" + segments.get(1));
                }
            } finally {
                cursor.close();
            }
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub; Android returns MIME types for its contacts, data and vCard
        // URIs.
        return null;
    }

    private ParcelFileDescriptor openBytes(byte[] bytes, String name) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Loaders watch the authority; the profile observer watches Profile.CONTENT_URI.
     */
    private void notifyChanged() {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(ContactsContract.AUTHORITY_URI, null);
        resolver.notifyChange(ContactsContract.Profile.CONTENT_URI, null);
    }
}
