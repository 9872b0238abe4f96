// Stand-in for Android's telephony provider (content://sms, content://mms, content://mms-sms) on SQLite, for Robolectric runs.
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Answers the app's SMS/MMS URIs from the tables of android.provider.Telephony (sms, pdu, part,
 * addr, threads, canonical_addresses). A thread's date, message count, snippet, read, error and
 * attachment state are views over its messages, so they follow every insert, update and delete.
 * Register one instance under the authorities "sms", "mms" and "mms-sms".
 */
public class TelephonyProviderStub extends ContentProvider {
    private static final Uri[] ROOTS = {
            Uri.parse("content://sms"), Uri.parse("content://mms"), Uri.parse("content://mms-sms")};
    // Folder names by box number: Telephony.Sms.MESSAGE_TYPE_* and Telephony.Mms.MESSAGE_BOX_*.
    private static final List<String> SMS_BOXES =
            Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = Arrays.asList("", "inbox", "sent", "drafts", "outbox");

    private static final String[] SCHEMA = {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                    + " address TEXT, person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                    + " protocol INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                    + " type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                    + " service_center TEXT, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                    + " error_code INTEGER DEFAULT 0, creator TEXT, seen INTEGER DEFAULT 0)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                    + " date INTEGER, date_sent INTEGER DEFAULT 0, msg_box INTEGER,"
                    + " read INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT,"
                    + " ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER,"
                    + " m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER,"
                    + " st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
                    + " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT,"
                    + " d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0,"
                    + " sub_id INTEGER DEFAULT -1, seen INTEGER DEFAULT 0, creator TEXT,"
                    + " text_only INTEGER DEFAULT 0)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
                    + " seq INTEGER DEFAULT 0, ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT,"
                    + " cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                    + " contact_id INTEGER, address TEXT, type INTEGER, charset INTEGER)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                    + " recipient_ids TEXT, type INTEGER DEFAULT 0, archived INTEGER DEFAULT 0)",
            // content://mms-sms/conversations/<id>: a thread's sms and mms rows, drafts left out.
            "CREATE VIEW thread_messages AS"
                    + " SELECT 'sms' AS transport_type, _id, thread_id, address, body, date,"
                    + " date_sent, date AS normalized_date, read, seen, type, status, locked,"
                    + " error_code, NULL AS err_type, sub_id, NULL AS sub, NULL AS sub_cs,"
                    + " NULL AS m_type, NULL AS msg_box, NULL AS d_rpt, NULL AS rr, NULL AS st,"
                    + " NULL AS text_only FROM sms WHERE type <> 3"
                    + " UNION ALL SELECT 'mms', _id, thread_id, NULL, NULL, date, date_sent,"
                    + " date * 1000, read, seen, NULL, NULL, locked, NULL, NULL, sub_id, sub,"
                    + " sub_cs, m_type, msg_box, d_rpt, rr, st, text_only FROM pdu"
                    + " WHERE msg_box <> 3 AND m_type IN (128, 130, 132)",
            // content://mms-sms/conversations: the columns of Telephony.Threads, snippet at 4.
            "CREATE VIEW conversations AS SELECT t._id AS _id,"
                    + " COALESCE((SELECT MAX(normalized_date) FROM thread_messages m"
                    + " WHERE m.thread_id = t._id), t.date) AS date,"
                    + " (SELECT COUNT(*) FROM thread_messages m WHERE m.thread_id = t._id)"
                    + " AS message_count, t.recipient_ids AS recipient_ids,"
                    + " (SELECT CASE transport_type WHEN 'sms' THEN body ELSE sub END"
                    + " FROM thread_messages m WHERE m.thread_id = t._id"
                    + " ORDER BY normalized_date DESC, _id DESC LIMIT 1) AS snippet,"
                    + " (SELECT CASE transport_type WHEN 'sms' THEN 0 ELSE sub_cs END"
                    + " FROM thread_messages m WHERE m.thread_id = t._id"
                    + " ORDER BY normalized_date DESC, _id DESC LIMIT 1) AS snippet_cs,"
                    + " NOT EXISTS (SELECT 1 FROM thread_messages m WHERE m.thread_id = t._id"
                    + " AND m.read = 0) AS read, t.archived AS archived, t.type AS type,"
                    + " EXISTS (SELECT 1 FROM thread_messages m WHERE m.thread_id = t._id"
                    + " AND (m.type = 5 OR m.msg_box = 5)) AS error,"
                    + " EXISTS (SELECT 1 FROM part p JOIN pdu ON p.mid = pdu._id"
                    + " WHERE pdu.thread_id = t._id"
                    + " AND p.ct NOT IN ('text/plain', 'application/smil')) AS has_attachment"
                    + " FROM threads t"
    };

    // content://mms-sms/search?pattern=: SMS bodies and MMS text parts containing the pattern.
    private static final String SEARCH = "SELECT _id, thread_id, address, body, date FROM sms"
            + " WHERE body LIKE ? UNION ALL SELECT pdu._id, pdu.thread_id,"
            + " (SELECT address FROM addr WHERE msg_id = pdu._id"
            + " AND type = CASE pdu.msg_box WHEN 1 THEN 137 ELSE 151 END LIMIT 1),"
            + " part.text, pdu.date * 1000 FROM pdu JOIN part ON part.mid = pdu._id"
            + " WHERE part.ct = 'text/plain' AND part.text LIKE ? ORDER BY date DESC";

    private SQLiteOpenHelper mHelper;
    private File mPartsDir;

    /**
     * The table a content://sms or content://mms URI names, with the row filter its path adds.
     */
    private static final class Target {
        String table;
        String clause = "";
        String[] args = new String[0];
        int box;
        long msgId = -1;

        void add(String condition, String arg) {
            clause = clause.isEmpty() ? condition : clause + " AND " + condition;
            args = concat(args, new String[]{arg});
        }

        String where(String selection) {
            return and(clause, selection);
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "telephony_stub.db", null, 1) {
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
        mPartsDir = getContext().getDir("parts", Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor;
        if ("mms-sms".equals(uri.getAuthority())) {
            List<String> segments = uri.getPathSegments();
            String first = segments.isEmpty() ? "" : segments.get(0);
            if ("threadID".equals(first)) {
                long threadId = getOrCreateThreadId(db, uri.getQueryParameters("recipient"));
                cursor = db.query("threads", new String[]{"_id"}, "_id=?",
                        new String[]{Long.toString(threadId)}, null, null, null);
            } else if ("conversations".equals(first) && segments.size() == 1) {
                // Query parameters such as simple=true, which Android reads to choose how it
                // builds this list, are ignored here.
                cursor = db.query("conversations", projection, selection, selectionArgs,
                        null, null, sortOrder);
            } else if ("conversations".equals(first)) {
                cursor = db.query("thread_messages", projection, and("thread_id=?", selection),
                        concat(new String[]{idOf(segments.get(1))}, selectionArgs), null, null,
                        sortOrder == null ? "normalized_date ASC" : sortOrder);
            } else if ("canonical-addresses".equals(first)) {
                cursor = db.query("canonical_addresses", projection, selection, selectionArgs,
                        null, null, sortOrder);
            } else if ("search".equals(first)) {
                // A plain LIKE substring match over SMS bodies and MMS text parts in this stub;
                // Android's search runs on a full-text index.
                String like = "%" + uri.getQueryParameter("pattern") + "%";
                cursor = db.rawQuery(SEARCH, new String[]{like, like});
            } else {
                // Android's mms-sms provider also answers paths such as draft, locked and
                // undelivered, which throw here.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } else {
            Target target = target(uri);
            cursor = db.query(target.table, projection, target.where(selection),
                    concat(target.args, selectionArgs), null, null, sortOrder);
        }
        cursor.setNotificationUri(getContext().getContentResolver(),
                Uri.parse("content://" + uri.getAuthority()));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("mms-sms".equals(uri.getAuthority())) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Target target = target(uri);
        ContentValues row = new ContentValues(values);
        Uri result;
        if ("sms".equals(target.table)) {
            if (target.box > 0) {
                row.put("type", target.box);
            }
            if (!row.containsKey("date")) {
                row.put("date", System.currentTimeMillis());
            }
            // Only received messages start unread.
            if (!row.containsKey("read") && !Integer.valueOf(1).equals(row.getAsInteger("type"))) {
                row.put("read", 1);
            }
            Long threadId = row.getAsLong("thread_id");
            String address = row.getAsString("address");
            if ((threadId == null || threadId == 0) && !TextUtils.isEmpty(address)) {
                row.put("thread_id", getOrCreateThreadId(db, Arrays.asList(address)));
            }
            result = Uri.parse("content://sms/" + db.insertOrThrow("sms", null, row));
        } else if ("pdu".equals(target.table)) {
            if (target.box > 0) {
                row.put("msg_box", target.box);
            }
            if (!row.containsKey("date")) {
                row.put("date", System.currentTimeMillis() / 1000L);
            }
            if (!row.containsKey("read") && !Integer.valueOf(1).equals(row.getAsInteger("msg_box"))) {
                row.put("read", 1);
            }
            result = Uri.parse("content://mms/" + db.insertOrThrow("pdu", null, row));
        } else if ("part".equals(target.table)) {
            if (target.msgId >= 0) {
                row.put("mid", target.msgId);
            }
            long partId = db.insertOrThrow("part", null, row);
            // Text and SMIL parts keep their content in "text"; the others get a file that
            // openFile serves for content://mms/part/<id>.
            String contentType = row.getAsString("ct");
            if (!"text/plain".equals(contentType) && !"application/smil".equals(contentType)) {
                File file = new File(mPartsDir, "PART_" + partId);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                ContentValues data = new ContentValues();
                data.put("_data", file.getPath());
                db.update("part", data, "_id=?", new String[]{Long.toString(partId)});
            }
            result = Uri.parse("content://mms/part/" + partId);
        } else {
            row.put("msg_id", target.msgId);
            result = Uri.parse("content://mms/" + target.msgId + "/addr/"
                    + db.insertOrThrow("addr", null, row));
        }
        notifyChanged();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        if ("mms-sms".equals(uri.getAuthority())) {
            String[] args = threadArgs(uri, selectionArgs);
            count = db.update("sms", values, and("thread_id=?", selection), args)
                    + db.update("pdu", values, and("thread_id=?", selection), args);
        } else {
            Target target = target(uri);
            count = db.update(target.table, values, target.where(selection),
                    concat(target.args, selectionArgs));
        }
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        if ("mms-sms".equals(uri.getAuthority())) {
            String[] args = threadArgs(uri, selectionArgs);
            count = db.delete("sms", and("thread_id=?", selection), args)
                    + deleteMms(db, and("thread_id=?", selection), args);
        } else {
            Target target = target(uri);
            String where = target.where(selection);
            String[] args = concat(target.args, selectionArgs);
            if ("pdu".equals(target.table)) {
                count = deleteMms(db, where, args);
            } else if ("part".equals(target.table)) {
                count = deleteParts(db, where, args);
            } else {
                count = db.delete(target.table, where, args);
            }
        }
        // As on a phone, a thread goes away with its last message.
        db.delete("threads", "NOT EXISTS (SELECT 1 FROM sms WHERE sms.thread_id = threads._id)"
                + " AND NOT EXISTS (SELECT 1 FROM pdu WHERE pdu.thread_id = threads._id)", null);
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // content://mms/part/<id>: the part's _data file.
        return openFileHelper(uri, mode);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub; Android's SMS and MMS providers return MIME types for their
        // URIs.
        return null;
    }

    /**
     * Parses content://sms[/box][/id], content://mms[/box][/id], content://mms/<id>/part,
     * content://mms/<id>/addr and content://mms/part[/id].
     */
    private static Target target(Uri uri) {
        boolean sms = "sms".equals(uri.getAuthority());
        List<String> segments = uri.getPathSegments();
        Target target = new Target();
        target.table = sms ? "sms" : "pdu";
        int next = 0;
        if (!sms && !segments.isEmpty() && "part".equals(segments.get(0))) {
            target.table = "part";
            next = 1;
        } else if (!segments.isEmpty()) {
            int box = (sms ? SMS_BOXES : MMS_BOXES).indexOf(segments.get(0));
            if (box > 0) {
                target.box = box;
                target.add(sms ? "type=?" : "msg_box=?", Integer.toString(box));
                next = 1;
            }
        }
        if (segments.size() > next + 1 && "pdu".equals(target.table)) {
            target.msgId = Long.parseLong(segments.get(next));
            target.table = "part".equals(segments.get(next + 1)) ? "part" : "addr";
            target.add("part".equals(target.table) ? "mid=?" : "msg_id=?",
                    Long.toString(target.msgId));
            next += 2;
        }
        if (segments.size() > next) {
            target.add("_id=?", idOf(segments.get(next)));
        }
        return target;
    }

    /**
     * One thread per set of recipients, as content://mms-sms/threadID hands them out: the
     * recipients' canonical address ids, sorted and joined by spaces, are the thread's key.
     */
    private synchronized long getOrCreateThreadId(SQLiteDatabase db, List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<Long>();
        for (String recipient : recipients) {
            ids.add(getOrCreateCanonicalId(db, recipient));
        }
        String recipientIds = TextUtils.join(" ", ids);
        Cursor cursor = db.query("threads", new String[]{"_id"}, "recipient_ids=?",
                new String[]{recipientIds}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues thread = new ContentValues();
        thread.put("date", System.currentTimeMillis());
        thread.put("recipient_ids", recipientIds);
        thread.put("type", ids.size() > 1 ? 1 : 0);
        return db.insertOrThrow("threads", null, thread);
    }

    /**
     * E-mail addresses match ignoring case, phone numbers as PhoneNumberUtils.compare finds them
     * equal; an unknown address is added.
     */
    private long getOrCreateCanonicalId(SQLiteDatabase db, String address) {
        Cursor cursor = db.query("canonical_addresses", new String[]{"_id", "address"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String known = cursor.getString(1);
                if (address.contains("@") ? address.equalsIgnoreCase(known)
                        : PhoneNumberUtils.compare(address, known)) {
                    return cursor.getLong(0);
                }
            }
        } finally {
            cursor.close();
        }
        ContentValues row = new ContentValues();
        row.put("address", address);
        return db.insertOrThrow("canonical_addresses", null, row);
    }

    /**
     * Deletes the matching MMS rows with their parts (and part files) and addresses.
     */
    private int deleteMms(SQLiteDatabase db, String where, String[] args) {
        Cursor cursor = db.query("pdu", new String[]{"_id"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String[] id = {cursor.getString(0)};
                deleteParts(db, "mid=?", id);
                db.delete("addr", "msg_id=?", id);
            }
        } finally {
            cursor.close();
        }
        return db.delete("pdu", where, args);
    }

    private int deleteParts(SQLiteDatabase db, String where, String[] args) {
        Cursor cursor = db.query("part", new String[]{"_data"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        } finally {
            cursor.close();
        }
        return db.delete("part", where, args);
    }

    /**
     * Observers and loaders watch the three roots (descendants included).
     */
    private void notifyChanged() {
        ContentResolver resolver = getContext().getContentResolver();
        for (Uri root : ROOTS) {
            resolver.notifyChange(root, null);
        }
    }

    /**
     * content://mms-sms/conversations/<id>: the thread id followed by the caller's arguments.
     */
    private static String[] threadArgs(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !"conversations".equals(segments.get(0))) {
            throw new UnsupportedOperationException("Unsupported URI " + uri);
        }
        return concat(new String[]{idOf(segments.get(1))}, selectionArgs);
    }

    private static String idOf(String segment) {
        return Long.toString(Long.parseLong(segment));
    }

    static String and(String clause, String selection) {
        if (TextUtils.isEmpty(selection)) {
            return clause.isEmpty() ? null : clause;
        }
        return clause.isEmpty() ? selection : clause + " AND (" + selection + ")";
    }

    static String[] concat(String[] first, String[] second) {
        if (second == null) {
            return first;
        }
        String[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
