package com.project.materialmessaging.mms.statics;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import com.project.materialmessaging.mms.wrappers.SqliteWrapper;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own telephony helpers, next to android.provider.Telephony: address parsing and the
 * SMS table writes the senders and receivers use.
 */
public final class Telephony {
    /** The address inside angle brackets of "Name <address>". */
    private static final Pattern NAME_ADDR = Pattern.compile("<([^>]*)>");

    private Telephony() {
    }

    /**
     * The bare address of a "Name <address>" form; any other string comes back trimmed.
     */
    public static String extractAddrSpec(String address) {
        // Only the first "<...>" pair is used; "Ann <5550100>" gives "5550100".
        Matcher matcher = NAME_ADDR.matcher(address);
        // Empty brackets, as in "Ann <>", give an empty string, not the whole input.
        return matcher.find() ? matcher.group(1).trim() : address.trim();
    }

    /**
     * True when the address, with any display name removed, is an e-mail address rather than a
     * phone number.
     */
    public static boolean isEmailAddress(String address) {
        return Patterns.EMAIL_ADDRESS.matcher(extractAddrSpec(address)).matches();
    }

    public static final class Sms {
        public static final int MESSAGE_TYPE_OUTBOX = android.provider.Telephony.Sms.MESSAGE_TYPE_OUTBOX;

        private Sms() {
        }

        public static long getOrCreateThreadId(Context context, String address) {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, address);
        }

        /**
         * The thread of exactly these recipients, created when there is none. When the provider
         * cannot give one, defaultThreadId is returned; 0 lets the provider place each message
         * by its address when it is stored.
         */
        public static long getOrCreateThreadId(Context context, Set<String> recipients, int defaultThreadId) {
            // Only IllegalArgumentException is caught, which is what the platform throws when it
            // cannot find or allocate a thread. Any other exception reaches the caller.
            try {
                return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipients);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // The int default is widened to long, so 0 stays 0.
                return defaultThreadId;
            }
        }

        /**
         * Moves the message to a box (its TYPE, e.g. 2 sent, 4 outbox, 5 failed) and records the
         * error code. Returns whether the row was updated.
         */
        public static boolean moveMessageToFolder(Context context, Uri uri, int folder, int error) {
            ContentValues values = new ContentValues();
            values.put(android.provider.Telephony.Sms.TYPE, folder);
            values.put(android.provider.Telephony.Sms.ERROR_CODE, error);
            // The result is true only for exactly one row. No match (0), a provider error (-1 from
            // SqliteWrapper) and a uri matching several rows all give false.
            return SqliteWrapper.update(context, context.getContentResolver(), uri, values, null, null) == 1;
        }

        /**
         * Stores a message in the box given by uri. With deliveryReport the row starts as
         * pending delivery; without it it has no delivery status. A threadId of 0 or less leaves
         * the thread to the provider.
         */
        public static Uri addMessageToUri(ContentResolver resolver, Uri uri, String address, String body,
                                          String subject, long date, boolean read, boolean deliveryReport,
                                          int threadId) {
            ContentValues values = new ContentValues();
            values.put(android.provider.Telephony.Sms.ADDRESS, address);
            values.put(android.provider.Telephony.Sms.BODY, body);
            values.put(android.provider.Telephony.Sms.SUBJECT, subject);
            values.put(android.provider.Telephony.Sms.DATE, date);
            values.put(android.provider.Telephony.Sms.READ, read ? 1 : 0);
            values.put(android.provider.Telephony.Sms.STATUS, deliveryReport
                    ? android.provider.Telephony.Sms.STATUS_PENDING : android.provider.Telephony.Sms.STATUS_NONE);
            // The -1 and 0 defaults used elsewhere both skip this, so THREAD_ID is never written
            // as a non-positive value.
            if (threadId > 0) {
                values.put(android.provider.Telephony.Sms.THREAD_ID, threadId);
            }
            // This calls the resolver directly rather than SqliteWrapper, so a provider
            // SQLiteException reaches the caller instead of becoming null.
            return resolver.insert(uri, values);
        }
    }
}
