/*
 * Maps a PDU's headers, addresses and parts onto rows of the MMS provider and back. persist
 * inserts the message row first and uses its id to add address rows under /addr and part rows
 * under /part. load follows the same path: the message row, then the address rows, then the parts
 * for send and retrieve types only. Header fields that are absent on one side are skipped, so a
 * round trip keeps them absent rather than writing defaults. One shared instance, created lazily
 * by getPduPersister, wraps the application context's ContentResolver.
 */
package com.project.materialmessaging.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.google.common.io.ByteStreams;
import com.project.materialmessaging.mms.MmsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Writes PDUs with their addresses and parts into the MMS provider (content://mms, the
 * android.provider.Telephony.Mms columns) and reads them back. Byte strings are kept in string
 * columns as ISO-8859-1, one char per byte, with their charset in the matching charset column;
 * getBytes turns such a column back into the bytes.
 */
public class PduPersister {
    /**
     * ISO-8859-1 maps each byte 0 to 255 to the char with the same code, so toIsoString followed
     * by getBytes gives back the same bytes.
     */
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final String TEXT_PLAIN = "text/plain";
    private static final String APPLICATION_SMIL = "application/smil";
    /**
     * The header fields written as address rows, in this order; FROM is taken from pdu.getFrom()
     * rather than from the headers.
     */
    private static final int[] ADDRESS_FIELDS = {PduHeaders.FROM, PduHeaders.TO, PduHeaders.CC, PduHeaders.BCC};

    private static PduPersister sPersister;

    private final Context mContext;
    private final ContentResolver mResolver;

    private PduPersister(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    public static synchronized PduPersister getPduPersister(Context context) {
        if (sPersister == null) {
            // Only the first call creates the instance; the context passed on later calls is
            // ignored.
            sPersister = new PduPersister(context.getApplicationContext());
        }
        return sPersister;
    }

    /**
     * data must not be null; loadBytes and load check the column for null before calling this.
     */
    public static byte[] getBytes(String data) {
        return data.getBytes(ISO_8859_1);
    }

    private static String toIsoString(byte[] bytes) {
        return new String(bytes, ISO_8859_1);
    }

    /**
     * Stores the PDU in the box given by uri (e.g. Telephony.Mms.Outbox.CONTENT_URI) and returns
     * the new message's Uri. An inbox message gets the receive time as its date and the PDU date
     * as date sent, and is unread; any other box takes the PDU date and is read. With
     * createThreadId the message joins the thread of its participants: an outgoing message's
     * recipients, or an incoming message's sender plus, when groupMmsEnabled, its other
     * recipients except this phone. preOpenedFiles is not used: parts carry their data in memory.
     */
    public Uri persist(GenericPdu pdu, Uri uri, boolean createThreadId, boolean groupMmsEnabled,
                       HashMap<Uri, InputStream> preOpenedFiles) throws MmsException {
        PduHeaders headers = pdu.getPduHeaders();
        // This is exact Uri equality, so any other box Uri is handled as an outgoing box: it is
        // marked read and takes the PDU date.
        boolean inbox = uri.equals(Mms.Inbox.CONTENT_URI);
        // Only multimedia PDUs have a body; for the others the text-only, size and part steps are
        // skipped.
        PduBody body = pdu instanceof MultimediaMessagePdu ? ((MultimediaMessagePdu) pdu).getBody() : null;

        ContentValues values = new ContentValues();
        values.put(Mms.MESSAGE_TYPE, pdu.getMessageType());
        putOctet(values, Mms.MMS_VERSION, headers, PduHeaders.MMS_VERSION);
        putOctet(values, Mms.DELIVERY_REPORT, headers, PduHeaders.DELIVERY_REPORT);
        putOctet(values, Mms.READ_REPORT, headers, PduHeaders.READ_REPORT);
        putOctet(values, Mms.PRIORITY, headers, PduHeaders.PRIORITY);
        putOctet(values, Mms.RETRIEVE_STATUS, headers, PduHeaders.RETRIEVE_STATUS);
        putOctet(values, Mms.RESPONSE_STATUS, headers, PduHeaders.RESPONSE_STATUS);
        putText(values, Mms.TRANSACTION_ID, headers, PduHeaders.TRANSACTION_ID);
        putText(values, Mms.MESSAGE_ID, headers, PduHeaders.MESSAGE_ID);
        putText(values, Mms.CONTENT_LOCATION, headers, PduHeaders.CONTENT_LOCATION);
        putText(values, Mms.MESSAGE_CLASS, headers, PduHeaders.MESSAGE_CLASS);
        putText(values, Mms.CONTENT_TYPE, headers, PduHeaders.CONTENT_TYPE);
        if (headers.has(PduHeaders.EXPIRY)) {
            values.put(Mms.EXPIRY, headers.getLongInteger(PduHeaders.EXPIRY));
        }
        EncodedStringValue subject = headers.getEncodedStringValue(PduHeaders.SUBJECT);
        if (subject != null) {
            // The subject bytes and their charset go in separate columns so that load can rebuild
            // the same EncodedStringValue.
            values.put(Mms.SUBJECT, toIsoString(subject.getTextString()));
            values.put(Mms.SUBJECT_CHARSET, subject.getCharacterSet());
        }

        // Provider dates are in seconds, so milliseconds are divided down: 5123 ms becomes 5.
        long now = System.currentTimeMillis() / 1000L;
        // -1 is handled here as no Date header.
        long date = headers.getLongInteger(PduHeaders.DATE);
        if (inbox) {
            values.put(Mms.DATE, now);
            if (date != -1) {
                values.put(Mms.DATE_SENT, date);
            }
        } else {
            values.put(Mms.DATE, date != -1 ? date : now);
        }
        values.put(Mms.READ, inbox ? 0 : 1);
        values.put(Mms.SEEN, inbox ? 0 : 1);

        if (body != null) {
            // Starts true, so a body with no parts is stored as text-only with a summed size of 0.
            boolean textOnly = true;
            long size = 0;
            for (int i = 0; i < body.getPartsNum(); i++) {
                PduPart part = body.getPart(i);
                // The content type is decoded with the platform default charset; a part with no
                // content type stops the persist here.
                textOnly &= isText(new String(part.getContentType()));
                size += part.getData() == null ? 0 : part.getData().length;
            }
            values.put(Mms.TEXT_ONLY, textOnly ? 1 : 0);
            // A Message-Size header wins over the summed data lengths; without it, parts of 100
            // and 250 bytes give 350, and null data counts as 0.
            values.put(Mms.MESSAGE_SIZE, headers.has(PduHeaders.MESSAGE_SIZE) ? headers.getLongInteger(PduHeaders.MESSAGE_SIZE) : size);
        }

        if (createThreadId) {
            // The thread id is looked up before the insert so that it is stored in the same row.
            values.put(Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(mContext, participants(headers, inbox, groupMmsEnabled)));
        }

        Uri result = mResolver.insert(uri, values);
        if (result == null) {
            throw new MmsException("The MMS provider did not store the message");
        }
        // The new row id is read from the Uri's last segment and is used to build the addr and
        // part Uris below.
        long id = ContentUris.parseId(result);

        Uri addressUri = Uri.parse("content://mms/" + id + "/addr");
        for (int field : ADDRESS_FIELDS) {
            // FROM holds a single value, while TO, CC and BCC may each hold several, giving one
            // row per address.
            EncodedStringValue[] addresses = field == PduHeaders.FROM
                    ? (pdu.getFrom() == null ? null : new EncodedStringValue[]{pdu.getFrom()})
                    : headers.getEncodedStringValues(field);
            if (addresses != null) {
                for (EncodedStringValue address : addresses) {
                    ContentValues addressValues = new ContentValues();
                    addressValues.put(Mms.Addr.ADDRESS, toIsoString(address.getTextString()));
                    addressValues.put(Mms.Addr.CHARSET, address.getCharacterSet());
                    // The header field code is kept as the row type so that load can send each
                    // address back to its field.
                    addressValues.put(Mms.Addr.TYPE, field);
                    mResolver.insert(addressUri, addressValues);
                }
            }
        }

        if (body != null) {
            Uri partsUri = Uri.parse("content://mms/" + id + "/part");
            for (int i = 0; i < body.getPartsNum(); i++) {
                // Parts are inserted in body order, and loadBody reads them back sorted by _ID.
                persistPart(partsUri, body.getPart(i));
            }
        }
        return result;
    }

    /**
     * Plain text and SMIL go in the part's text column; any other data is written to the part's
     * file through the provider.
     */
    private void persistPart(Uri partsUri, PduPart part) throws MmsException {
        String contentType = new String(part.getContentType());
        ContentValues values = new ContentValues();
        values.put(Mms.Part.CONTENT_TYPE, contentType);
        // A charset of 0 leaves the column null, which loadBody reads back as 0.
        if (part.getCharset() != 0) {
            values.put(Mms.Part.CHARSET, part.getCharset());
        }
        putBytes(values, Mms.Part.NAME, part.getName());
        putBytes(values, Mms.Part.CONTENT_ID, part.getContentId());
        putBytes(values, Mms.Part.CONTENT_LOCATION, part.getContentLocation());
        putBytes(values, Mms.Part.FILENAME, part.getFilename());
        byte[] data = part.getData() == null ? new byte[0] : part.getData();
        boolean text = isText(contentType);
        if (text) {
            // Text is decoded with the part's own charset, and loadBody encodes it back with the
            // same charset.
            values.put(Mms.Part.TEXT, new String(data, EncodedStringValue.charset(part.getCharset())));
        }

        // The row is inserted before the data is written, because the file is opened through the
        // row's own Uri.
        Uri partUri = mResolver.insert(partsUri, values);
        if (partUri == null) {
            throw new MmsException("The MMS provider did not store a part");
        }
        if (!text) {
            // An IOException is rethrown as MmsException; the part row inserted above stays in
            // place.
            try {
                OutputStream out = mResolver.openOutputStream(partUri);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new MmsException("Cannot write part data: " + e.getMessage());
            }
        }
    }

    /**
     * Reads a stored message back: an M-Send.req as SendReq, an M-Retrieve.conf as RetrieveConf
     * (both with their parts), an M-Notification.ind as NotificationInd.
     */
    public GenericPdu load(Uri uri) throws MmsException {
        // Collects the header values from the row's columns, in the same field order that persist
        // writes them.
        PduHeaders headers = new PduHeaders();
        long id;
        Cursor cursor = mResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            throw new MmsException("Cannot read " + uri);
        }
        try {
            if (!cursor.moveToFirst()) {
                throw new MmsException("No message at " + uri);
            }
            // The id is kept because the address and part queries run after this cursor is closed.
            id = cursor.getLong(cursor.getColumnIndex(Mms._ID));
            loadOctet(cursor, Mms.MESSAGE_TYPE, headers, PduHeaders.MESSAGE_TYPE);
            loadOctet(cursor, Mms.MMS_VERSION, headers, PduHeaders.MMS_VERSION);
            loadOctet(cursor, Mms.DELIVERY_REPORT, headers, PduHeaders.DELIVERY_REPORT);
            loadOctet(cursor, Mms.READ_REPORT, headers, PduHeaders.READ_REPORT);
            loadOctet(cursor, Mms.PRIORITY, headers, PduHeaders.PRIORITY);
            loadOctet(cursor, Mms.RETRIEVE_STATUS, headers, PduHeaders.RETRIEVE_STATUS);
            loadOctet(cursor, Mms.RESPONSE_STATUS, headers, PduHeaders.RESPONSE_STATUS);
            loadText(cursor, Mms.TRANSACTION_ID, headers, PduHeaders.TRANSACTION_ID);
            loadText(cursor, Mms.MESSAGE_ID, headers, PduHeaders.MESSAGE_ID);
            loadText(cursor, Mms.CONTENT_LOCATION, headers, PduHeaders.CONTENT_LOCATION);
            loadText(cursor, Mms.MESSAGE_CLASS, headers, PduHeaders.MESSAGE_CLASS);
            loadText(cursor, Mms.CONTENT_TYPE, headers, PduHeaders.CONTENT_TYPE);
            loadLong(cursor, Mms.DATE, headers, PduHeaders.DATE);
            loadLong(cursor, Mms.EXPIRY, headers, PduHeaders.EXPIRY);
            loadLong(cursor, Mms.MESSAGE_SIZE, headers, PduHeaders.MESSAGE_SIZE);
            int subject = cursor.getColumnIndex(Mms.SUBJECT);
            // The subject is set only when its column exists and is not null, with the charset
            // read from the matching charset column.
            if (subject >= 0 && !cursor.isNull(subject)) {
                headers.setEncodedStringValue(PduHeaders.SUBJECT, new EncodedStringValue(
                        cursor.getInt(cursor.getColumnIndex(Mms.SUBJECT_CHARSET)), getBytes(cursor.getString(subject))));
            }
        } finally {
            cursor.close();
        }

        Cursor addresses = mResolver.query(Uri.parse("content://mms/" + id + "/addr"),
                new String[]{Mms.Addr.ADDRESS, Mms.Addr.CHARSET, Mms.Addr.TYPE}, null, null, null);
        if (addresses != null) {
            try {
                while (addresses.moveToNext()) {
                    // The column indexes 0, 1 and 2 follow the projection order: address, charset,
                    // type.
                    EncodedStringValue address = new EncodedStringValue(addresses.getInt(1), getBytes(addresses.getString(0)));
                    int type = addresses.getInt(2);
                    // FROM takes one value, so a later FROM row replaces an earlier one; the other
                    // types are appended in row order.
                    if (type == PduHeaders.FROM) {
                        headers.setEncodedStringValue(type, address);
                    } else {
                        headers.appendEncodedStringValue(type, address);
                    }
                }
            } finally {
                addresses.close();
            }
        }

        switch (headers.getOctet(PduHeaders.MESSAGE_TYPE)) {
            case PduHeaders.MESSAGE_TYPE_SEND_REQ:
                // Only send and retrieve messages have their parts loaded; a notification and an
                // unknown type come back with headers only.
                return new SendReq(headers, loadBody(id));
            case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:
                return new RetrieveConf(headers, loadBody(id));
            case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
                return new NotificationInd(headers);
            default:
                return new GenericPdu(headers);
        }
    }

    private PduBody loadBody(long id) throws MmsException {
        PduBody body = new PduBody();
        // Sorting by _ID returns the parts in the order they were inserted.
        Cursor cursor = mResolver.query(Uri.parse("content://mms/" + id + "/part"), null, null, null, Mms.Part._ID);
        if (cursor == null) {
            throw new MmsException("Cannot read the parts of message " + id);
        }
        try {
            while (cursor.moveToNext()) {
                PduPart part = new PduPart();
                part.setContentType(getBytes(cursor.getString(cursor.getColumnIndex(Mms.Part.CONTENT_TYPE))));
                int charset = cursor.getColumnIndex(Mms.Part.CHARSET);
                part.setCharset(cursor.isNull(charset) ? 0 : cursor.getInt(charset));
                part.setName(loadBytes(cursor, Mms.Part.NAME));
                part.setContentId(loadBytes(cursor, Mms.Part.CONTENT_ID));
                part.setContentLocation(loadBytes(cursor, Mms.Part.CONTENT_LOCATION));
                part.setFilename(loadBytes(cursor, Mms.Part.FILENAME));
                int text = cursor.getColumnIndex(Mms.Part.TEXT);
                if (!cursor.isNull(text)) {
                    part.setData(cursor.getString(text).getBytes(EncodedStringValue.charset(part.getCharset())));
                } else {
                    part.setData(readPartData(ContentUris.withAppendedId(Uri.parse("content://mms/part"),
                            cursor.getLong(cursor.getColumnIndex(Mms.Part._ID)))));
                }
                body.addPart(part);
            }
        } finally {
            cursor.close();
        }
        return body;
    }

    private byte[] readPartData(Uri partUri) throws MmsException {
        try {
            InputStream in = mResolver.openInputStream(partUri);
            try {
                // Reads the whole part into memory.
                return ByteStreams.toByteArray(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new MmsException("Cannot read part data: " + e.getMessage());
        }
    }

    /**
     * A set, so an address string that appears in several fields is counted once; strings are
     * compared exactly.
     */
    private HashSet<String> participants(PduHeaders headers, boolean inbox, boolean groupMmsEnabled) {
        HashSet<String> participants = new HashSet<String>();
        if (inbox) {
            EncodedStringValue from = headers.getEncodedStringValue(PduHeaders.FROM);
            if (from != null) {
                participants.add(from.getString());
            }
            if (groupMmsEnabled) {
                // If the phone reports no number, self is null and addAddresses keeps every
                // recipient.
                String self = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                addAddresses(participants, headers.getEncodedStringValues(PduHeaders.TO), self);
                addAddresses(participants, headers.getEncodedStringValues(PduHeaders.CC), self);
            }
        } else {
            addAddresses(participants, headers.getEncodedStringValues(PduHeaders.TO), null);
            addAddresses(participants, headers.getEncodedStringValues(PduHeaders.CC), null);
            addAddresses(participants, headers.getEncodedStringValues(PduHeaders.BCC), null);
        }
        return participants;
    }

    private static void addAddresses(HashSet<String> participants, EncodedStringValue[] addresses, String self) {
        if (addresses != null) {
            for (EncodedStringValue address : addresses) {
                // PhoneNumberUtils.compare matches numbers loosely, so this phone's number is
                // dropped even when it is written in a different format.
                if (self == null || !PhoneNumberUtils.compare(address.getString(), self)) {
                    participants.add(address.getString());
                }
            }
        }
    }

    private static boolean isText(String contentType) {
        // The match is exact, so a type with parameters such as "text/plain; charset=utf-8" counts
        // as non-text and its data goes to a file.
        return TEXT_PLAIN.equals(contentType) || APPLICATION_SMIL.equals(contentType);
    }

    /**
     * Header fields that are absent write no column, so the provider column stays null.
     */
    private static void putOctet(ContentValues values, String column, PduHeaders headers, int field) {
        if (headers.has(field)) {
            values.put(column, headers.getOctet(field));
        }
    }

    private static void putText(ContentValues values, String column, PduHeaders headers, int field) {
        putBytes(values, column, headers.getTextString(field));
    }

    private static void putBytes(ContentValues values, String column, byte[] bytes) {
        if (bytes != null) {
            values.put(column, toIsoString(bytes));
        }
    }

    private static void loadOctet(Cursor cursor, String column, PduHeaders headers, int field) {
        int index = cursor.getColumnIndex(column);
        // The index check tolerates a column the provider does not return, and the null check
        // skips fields that were never stored.
        if (index >= 0 && !cursor.isNull(index)) {
            headers.putOctet(field, cursor.getInt(index));
        }
    }

    private static void loadText(Cursor cursor, String column, PduHeaders headers, int field) {
        byte[] bytes = loadBytes(cursor, column);
        if (bytes != null) {
            headers.setTextString(field, bytes);
        }
    }

    private static void loadLong(Cursor cursor, String column, PduHeaders headers, int field) {
        int index = cursor.getColumnIndex(column);
        if (index >= 0 && !cursor.isNull(index)) {
            headers.setLongInteger(field, cursor.getLong(index));
        }
    }

    private static byte[] loadBytes(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing or null column gives null, so callers can tell an absent field from an empty
        // string.
        return index < 0 || cursor.isNull(index) ? null : getBytes(cursor.getString(index));
    }
}
