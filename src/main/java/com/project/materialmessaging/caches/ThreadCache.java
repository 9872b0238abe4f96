/*
 * Turns rows of a combined SMS/MMS thread cursor into message objects, and loads two slower
 * details behind a pair of LRU caches: the supported parts of an MMS and the display name of its
 * sender. Both async getters look in their cache first. On a miss the work runs on the shared
 * executor, the result is stored, and the answer goes back through a Handler on the main looper.
 * One shared instance lives in sInstance, and callers can empty or trim either cache.
 */
package com.project.materialmessaging.caches;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ThreadCache.MmsMessage.MmsBox;
import com.project.materialmessaging.caches.ThreadCache.SmsMessage.SmsBox;
import com.project.materialmessaging.classes.SimMessageMap;
import com.project.materialmessaging.listeners.MmsPartsListener;
import com.project.materialmessaging.listeners.SenderNameListener;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.mms.ContentType;
import com.project.materialmessaging.mms.pdu.PduHeaders;

import java.util.ArrayList;
import java.util.List;

public class ThreadCache {
    /**
     * Shared instance, created when the class loads; the public constructor still allows separate
     * instances, each with its own caches and handler.
     */
    public static ThreadCache sInstance = new ThreadCache();

    /**
     * LruCache without an overridden sizeOf counts each entry as 1, so each cache holds at most
     * 500 entries and evicts the least recently used first.
     */
    LruCache mParts = new LruCache(500);
    LruCache mSenderNames = new LruCache(500);
    /**
     * Bound to the main looper, so runnables posted from executor threads run on the UI thread.
     */
    Handler mHandler;

    public ThreadCache() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public int namesSize() {
        return mSenderNames.size();
    }

    public int partsSize() {
        return mParts.size();
    }

    // MMS dates may not be stored in milliseconds; bring them to milliseconds.
    private long fixMmsDate(long date) {
        // A value larger than the current time in milliseconds is divided by 1000. A value below
        // 31556952000, one average year in milliseconds, is taken as seconds, so 1500000000
        // becomes 1500000000000. Values in between pass unchanged.
        if (date > System.currentTimeMillis()) {
            date = date / 1000L;
        } else if (date < 31556952000L) {
            date = date * 1000L;
        }

        return date;
    }

    /**
     * Reads the address rows of the FROM type for this MMS and keeps the first non-empty address.
     * With no such row the result stays empty, which sends getSenderNameSync to its fallback.
     */
    private String getAddressNumber(Context context, int id) {
        Uri uriAddress = Uri.parse("content://mms/" + id + "/addr");
        Cursor cAdd = context.getContentResolver().query(uriAddress, null,
                "type=?", new String[]{Integer.toString(PduHeaders.FROM)}, null);
        String name = "";
        try {
            while (cAdd.moveToNext() && TextUtils.isEmpty(name)) {
                name = cAdd.getString(cAdd.getColumnIndex("address"));
            }
        } finally {
            cAdd.close();
        }

        // normalizeNumber drops formatting characters such as spaces, dashes and brackets and
        // keeps the digits and a leading plus.
        return PhoneNumberUtils.normalizeNumber(name);
    }

    public void clear() {
        try {
            mParts.evictAll();
            mSenderNames.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearNamesToSize(int size) {
        try {
            // trimToSize evicts least recently used entries until at most size remain; a size of 0
            // empties the cache.
            mSenderNames.trimToSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPartsToSize(int size) {
        try {
            mParts.trimToSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moving to -1 first makes the scan start at the first row. Returns the position whose _id
     * matches, or getCount() when none does, which is one past the last row. The cursor is left on
     * the match or after the end.
     */
    public int findPositionOfMessageId(Cursor cursor, long messageId) {
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("_id")) == messageId) {
                return cursor.getPosition();
            }
        }

        return cursor.getCount();
    }

    /**
     * The cursor must carry every column getMessage reads; the row at position is the one
     * converted.
     */
    public Message get(int position, Cursor cursor) {
        cursor.moveToPosition(position);

        return getMessage(cursor);
    }

    public Message getMessage(Cursor cursor) {
        Message message = null;
        MessageType messageType;

        // Any transport_type other than "sms" is treated as MMS.
        if (cursor.getString(cursor.getColumnIndex("transport_type")).equals("sms")) {
            messageType = MessageType.SMS;
        } else {
            messageType = MessageType.MMS;
        }

        switch (messageType) {
            case SMS:
                message = MessagePool.obtainSmsMessage();
                // The SIM is looked up in the local SimMessageMap table by message id. Only the
                // first match counts, and its index is shifted by one before SimManager is asked
                // for a name. Without a match, simName keeps whatever the obtained object holds.
                final List<SimMessageMap> list = Select.from(SimMessageMap.class).where(Condition.prop("M_MESSAGE_ID").eq(cursor.getInt(cursor.getColumnIndex("_id")))).list();
                if (list.size() > 0) {
                    message.simName = SimManager.sInstance.getSimName(list.get(0).mSimIndex + 1);
                }
                ((SmsMessage) message).body = cursor.getString(cursor.getColumnIndex("body"));
                // The box is the enum constant at that ordinal: type 1 gives INBOX. A value
                // outside 0 to 6 throws ArrayIndexOutOfBoundsException and falls back to ALL.
                int boxId = cursor.getInt(cursor.getColumnIndex("type"));
                try {
                    ((SmsMessage) message).smsBox = SmsBox.values()[boxId];
                } catch (Exception e) {
                    ((SmsMessage) message).smsBox = SmsBox.ALL;
                }
                message.lock = cursor.getInt(cursor.getColumnIndex("locked")) == 1;
                // SMS dates are used as stored; only the MMS branch passes them through
                // fixMmsDate.
                message.date = cursor.getLong(cursor.getColumnIndex("date"));
                message.dateSent = cursor.getLong(cursor.getColumnIndex("date_sent"));
                // Only FAILED (64) and COMPLETE (0) map directly; STATUS_NONE (-1), STATUS_PENDING
                // (32) and any other value become PENDING.
                switch (cursor.getInt(cursor.getColumnIndex("status"))) {
                    case Sms.STATUS_FAILED:
                        ((SmsMessage) message).status = SmsStatus.STATUS_FAILED;
                        break;

                    case Sms.STATUS_COMPLETE:
                        ((SmsMessage) message).status = SmsStatus.STATUS_COMPLETE;
                        break;

                    default:
                        ((SmsMessage) message).status = SmsStatus.PENDING;
                        break;
                }

                break;

            case MMS:
                message = MessagePool.obtainMmsMessage();
                final List<SimMessageMap> mmsList = Select.from(SimMessageMap.class).where(Condition.prop("M_MESSAGE_ID").eq(cursor.getInt(cursor.getColumnIndex("_id")))).list();
                if (mmsList.size() > 0) {
                    message.simName = SimManager.sInstance.getSimName(mmsList.get(0).mSimIndex + 1);
                }
                // Same ordinal lookup as for SMS: msg_box 2 gives SENT, and anything outside 0 to
                // 5 gives ALL.
                final int mmsBoxId = cursor.getInt(cursor.getColumnIndex("msg_box"));
                try {
                    ((MmsMessage) message).mmsBox = MmsBox.values()[mmsBoxId];
                } catch (Exception e) {
                    ((MmsMessage) message).mmsBox = MmsBox.ALL;
                }
                ((MmsMessage) message).isOnlyText = cursor.getInt(cursor.getColumnIndex("text_only")) == 1;
                message.lock = cursor.getInt(cursor.getColumnIndex("locked")) == 1;
                message.date = cursor.getLong(cursor.getColumnIndex("date"));
                message.date = fixMmsDate(message.date);
                message.dateSent = cursor.getLong(cursor.getColumnIndex("date_sent"));
                message.dateSent = fixMmsDate(message.dateSent);
                // Only send requests, notifications and retrieve confirmations are mapped; any
                // other m_type leaves messageType as the obtained object holds it.
                switch (cursor.getInt(cursor.getColumnIndex("m_type"))) {
                    case PduHeaders.MESSAGE_TYPE_SEND_REQ:
                        ((MmsMessage) message).messageType = MmsMessage.MessageType.OUTGOING;
                        break;

                    case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
                        ((MmsMessage) message).messageType = MmsMessage.MessageType.INCOMING_TEMP;
                        break;

                    case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:
                        ((MmsMessage) message).messageType = MmsMessage.MessageType.INCOMING_RECEIVED;
                        break;
                }

                break;
        }

        // type and id are set here for both kinds, after the branch-specific fields.
        message.type = messageType;
        message.id = cursor.getInt(cursor.getColumnIndex("_id"));

        return message;
    }

    /**
     * Cache-then-load: on a miss all parts are read on the shared executor, cached under mmsId and
     * handed to the listener on the main thread. On a hit, MmsPartsCallback is posted to the main
     * thread instead.
     */
    public void getMmsParts(final Context context, final int mmsId, final MmsPartsListener mmsPartsListener) {
        final ArrayList<Pair<String, Uri>> parts = (ArrayList<Pair<String, Uri>>) mParts.get(mmsId);

        if (parts == null) {
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // An empty filter becomes the LIKE pattern "%", which matches every content
                    // type.
                    ArrayList<Pair<String, Uri>> images = getMmsPartsSync(context, mmsId, "");

                    synchronized (mParts) {
                        // Stored under the boxed mmsId, the same key the lookup above uses, so the
                        // next call for this id is a hit.
                        mParts.put(mmsId, images);
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mmsPartsListener != null) {
                                // The list handed over is read back from the cache, not taken from
                                // images.
                                mmsPartsListener.onMmsPartsRetrieved((ArrayList<Pair<String, Uri>>) mParts.get(mmsId));
                            }
                        }
                    });
                }
            });
        } else {
            mHandler.post(new MmsPartsCallback(this, mmsPartsListener, mmsId));
        }
    }

    public ArrayList<Pair<String, Uri>> getMmsPartsSync(final Context context, int id, String ct_like) {
        ArrayList<Pair<String, Uri>> result = new ArrayList<Pair<String, Uri>>();
        Uri mmsUri = Uri.parse("content://mms/" + id + "/part");
        // ct_like is a prefix: "image/" gives the pattern "image/%", so only image parts come
        // back.
        Cursor partCursor = context.getContentResolver().query(mmsUri, new String[]{"_id", "text", "ct"}, "ct LIKE ?", new String[]{ct_like + "%"}, null);
        try {
            while (partCursor != null && partCursor.moveToNext()) {
                long partId = partCursor.getLong(partCursor.getColumnIndex("_id"));
                String data = partCursor.getString(partCursor.getColumnIndex("text"));
                if (data == null) {
                    data = "";
                }
                Uri partUri = ContentUris.withAppendedId(Uri.parse("content://mms/part/"), partId);
                String contentType = partCursor.getString(partCursor.getColumnIndex("ct"));
                if (contentType == null) {
                    contentType = "";
                }
                if (isSupported(contentType)) {
                    // For text parts the returned Uri is parsed from the text itself, so the
                    // caller gets the body through the Uri's string form rather than a part
                    // address.
                    if (ContentType.isTextType(contentType)) {
                        partUri = Uri.parse(data);
                    }
                    result.add(new Pair<String, Uri>(contentType, partUri));
                }
            }
        } catch (Exception e) {
            // Any failure while reading ends the scan, and the parts collected so far are still
            // returned.
            e.printStackTrace();
        } finally {
            if (partCursor != null && !partCursor.isClosed()) {
                partCursor.close();
            }
        }

        return result;
    }

    /**
     * Same cache-then-executor flow as getMmsParts, keyed by id: a miss runs SenderNameLoader on
     * the shared executor, and a hit posts SenderNameCallback to the main thread.
     */
    public void getSenderName(final Context context, final int id, final SenderNameListener senderNameListener) {
        Object name = mSenderNames.get(id);

        if (name == null) {
            ExecutorManager.mExecutor.execute(new SenderNameLoader(this, context, id, senderNameListener));
        } else {
            mHandler.post(new SenderNameCallback(this, senderNameListener, id));
        }
    }

    private boolean isSupported(String contentType) {
        return ContentType.isTextType(contentType)
                || ContentType.isImageType(contentType)
                || ContentType.isAudioType(contentType)
                || ContentType.isVideoType(contentType)
                || ContentType.isVCard(contentType);
    }

    /**
     * An empty address is turned into an exception, so it shares the catch path with failed
     * contact lookups. That path logs the address and id to Crashlytics and returns the
     * unknown-sender string.
     */
    final String getSenderNameSync(Context context, int id) {
        String address = getAddressNumber(context, id);
        String name;

        try {
            if (TextUtils.isEmpty(address)) {
                throw new Exception();
            }

            name = ContactsCache.sInstance.getSync(context, address).getName(context);
        } catch (Exception e) {
            e.printStackTrace();
            Exception exception = new Exception("Invalid contact telephone number: " + address + ", with ID: "
                    + id + " and resulting telephone: " + address);
            Crashlytics.logException(exception);
            name = context.getString(R.string.unknown_sender);
        }

        return name;
    }

    /**
     * A message row of a thread; ThreadCache fills it from the MmsSms cursor.
     */
    public static class Message {
        /**
         * Defaults to SMS; getMessage overwrites it for every row it converts.
         */
        public MessageType type = MessageType.SMS;
        public int id;
        public SpannableString simName;
        public boolean lock;
        public Long date, dateSent;

        @Override
        public boolean equals(Object o) {
            // Equality is by id alone; o must be a Message, or the cast throws.
            Message message = (Message)o;

            return id == message.id;
        }

        /**
         * Valid only on an SmsMessage; called on an MmsMessage, the cast throws
         * ClassCastException.
         */
        public String getSmsMessage() {
            return ((SmsMessage)this).body;
        }
    }

    /**
     * An SMS row of a thread. smsBox is indexed by the provider's "type" column, so its constants
     * follow the MESSAGE_TYPE_* values (0 all ... 6 queued).
     */
    public static class SmsMessage extends Message {
        public String body;
        public SmsBox smsBox;
        public SmsStatus status;

        public enum SmsBox {ALL, INBOX, SENT, DRAFT, OUTBOX, FAILED, QUEUED}

        public Uri getSmsUri() {
            return ContentUris.withAppendedId(Sms.CONTENT_URI, id);
        }

        /**
         * Flips the lock flag and writes it to this message's row, limited to the given thread.
         * The phone numbers are not needed for the update.
         */
        public void updateLockStateInDatabase(Context context, int threadId, String phoneNumbers) {
            // The field is flipped before the write, so it changes even if the update matches no
            // row.
            lock = !lock;
            ContentValues values = new ContentValues();
            values.put(Sms.LOCKED, lock ? 1 : 0);
            context.getContentResolver().update(getSmsUri(), values, Sms.THREAD_ID + "=?",
                    new String[]{Integer.toString(threadId)});
        }
    }

    /**
     * An MMS row of a thread. mmsBox is indexed by the provider's "msg_box" column (0 all,
     * 1 inbox, 2 sent, 3 drafts, 4 outbox, 5 failed); messageType comes from "m_type".
     */
    public static class MmsMessage extends Message {
        public MmsBox mmsBox;
        public MessageType messageType;
        public boolean isOnlyText;

        public enum MmsBox {ALL, INBOX, SENT, DRAFTS, OUTBOX, FAILED}

        /**
         * A sent request (128), a download notification not fetched yet (130) or a fetched
         * message (132).
         */
        public enum MessageType {OUTGOING, INCOMING_TEMP, INCOMING_RECEIVED}
    }
}
