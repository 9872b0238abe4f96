package com.project.materialmessaging.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Pair;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.UpdateBackground;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapterWithCallbacks;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MmsGalleryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import de.greenrobot.event.EventBus;

/**
 * Thread-level queries and changes on the SMS/MMS providers. Changes run on the shared executor
 * and refresh the widget (and with it the unread count) when done.
 */
public final class ThreadUtils {

    public interface GetAllThreadsCallback {
        void allThreadsRetrieved(HashSet<Integer> threadIds);
    }

    public interface MmsImagesCallback {
        void onMmsImagesRetrieved(Pair urisAndMimes, MmsGalleryManager.MmsGallery gallery);
    }

    private ThreadUtils() {}

    public static void markRead(Context context, int threadId) {
        // A date of 0 means there is no cut-off, so every unread or unseen message of the thread
        // is marked.
        markRead(context, threadId, 0L);
    }

    /**
     * Marks the thread's SMS and MMS read and seen, up to and including date (in milliseconds);
     * a date of 0 or less marks every message of the thread.
     */
    public static void markRead(final Context context, final int threadId, final long date) {
        // The provider updates run on the executor, so this call returns before they finish.
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues(2);
                values.put(Telephony.Sms.READ, 1);
                values.put(Telephony.Sms.SEEN, 1);

                // Only rows that are still unread or unseen match, so messages already read are
                // not written again.
                String selection = "thread_id=? AND (read=0 OR seen=0)";
                ContentResolver resolver = context.getContentResolver();
                // Integer division truncates, so 90500 ms becomes 90 s, and an MMS stamped at 90 s
                // still matches the cut-off.
                if (date > 0) {
                    selection += " AND date<=?";
                    resolver.update(Telephony.Sms.CONTENT_URI, values, selection,
                            new String[]{Integer.toString(threadId), Long.toString(date)});
                    // the MMS provider stores dates in seconds
                    resolver.update(Telephony.Mms.CONTENT_URI, values, selection,
                            new String[]{Integer.toString(threadId), Long.toString(date / 1000)});
                } else {
                    resolver.update(Telephony.Sms.CONTENT_URI, values, selection, new String[]{Integer.toString(threadId)});
                    resolver.update(Telephony.Mms.CONTENT_URI, values, selection, new String[]{Integer.toString(threadId)});
                }

                // Runs after both updates, so the widget reads the new counts.
                MmsWidgetProvider.notifyDatasetChanged(context);
            }
        });
    }

    /**
     * Marks the newest received message of the thread, SMS or MMS, unread again.
     */
    public static void markUnread(final Context context, final int threadId) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                String[] args = new String[]{Integer.toString(threadId)};
                Uri newest = null;
                long newestDate = -1;

                // Only the inbox is searched, so sent messages are never the ones marked unread.
                Cursor sms = resolver.query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{Telephony.Sms._ID, Telephony.Sms.DATE},
                        "thread_id=?", args, "date DESC");
                if (sms != null) {
                    if (sms.moveToFirst()) {
                        // date DESC makes the first row the newest received SMS.
                        newest = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, sms.getLong(0));
                        newestDate = sms.getLong(1);
                    }
                    sms.close();
                }

                Cursor mms = resolver.query(Telephony.Mms.Inbox.CONTENT_URI, new String[]{Telephony.Mms._ID, Telephony.Mms.DATE},
                        "thread_id=?", args, "date DESC");
                if (mms != null) {
                    // MMS dates are in seconds, so they are scaled to milliseconds before
                    // comparing. With no SMS, newestDate is -1 and any MMS wins.
                    if (mms.moveToFirst() && mms.getLong(1) * 1000 > newestDate) {
                        newest = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mms.getLong(0));
                    }
                    mms.close();
                }

                // A thread without any received message is left unchanged, and the widget is not
                // refreshed.
                if (newest != null) {
                    ContentValues values = new ContentValues(1);
                    // The read column has the same name in the SMS and MMS tables, so these values
                    // fit either uri.
                    values.put(Telephony.Sms.READ, 0);
                    resolver.update(newest, values, null, null);
                    MmsWidgetProvider.notifyDatasetChanged(context);
                }
            }
        });
    }

    /**
     * Blocking; must not run on the main thread.
     */
    public static HashSet<Integer> getAllThreadIds(Context context) {
        HashSet<Integer> threadIds = new HashSet<>();
        Cursor cursor = context.getContentResolver().query(ConversationsAdapterWithCallbacks.sAllThreadsUri,
                new String[]{Telephony.Threads._ID}, null, null, null);
        // A null cursor yields an empty set rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                threadIds.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return threadIds;
    }

    /**
     * The ids are read on the executor; the callback runs there too.
     */
    public static void getAllThreadIds(final Context context, final GetAllThreadsCallback callback) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking overload runs here, off the caller's thread.
                callback.allThreadsRetrieved(getAllThreadIds(context));
            }
        });
    }

    /**
     * Collects the image parts of every MMS in the thread, oldest message first, as a Pair of
     * ArrayList&lt;Uri&gt; and the matching ArrayList&lt;String&gt; of mime types. Runs on the gallery
     * executor; the callback runs there too.
     */
    public static void getMmsImages(final Context context, final int threadId, final MmsGalleryManager.MmsGallery gallery,
                                    final MmsImagesCallback callback) {
        ExecutorManager.mGetMmsGalleries.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Uri> uris = new ArrayList<>();
                ArrayList<String> mimes = new ArrayList<>();

                // date ASC puts older messages' images first. Within one message they keep the
                // order getMmsPartsSync returns.
                Cursor cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, new String[]{Telephony.Mms._ID},
                        "thread_id=?", new String[]{Integer.toString(threadId)}, "date ASC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Both lists grow together, so mimes.get(i) is always the type of
                        // uris.get(i).
                        for (Pair<String, Uri> part : ThreadCache.sInstance.getMmsPartsSync(context, cursor.getInt(0), "image/")) {
                            mimes.add(part.first);
                            uris.add(part.second);
                        }
                    }
                    cursor.close();
                }

                // A raw Pair matches the callback's type; receivers cast first to the uri list and
                // second to the mime list.
                callback.onMmsImagesRetrieved(new Pair<>(uris, mimes), gallery);
            }
        });
    }

    /**
     * Blocking; true when the thread still has an unread message.
     */
    public static boolean syncIsThreadCurrentlyUnread(Context context, int threadId) {
        Cursor cursor = context.getContentResolver().query(ConversationsAdapterWithCallbacks.sAllThreadsUri,
                new String[]{Telephony.Threads._ID}, "_id=? AND read=0", new String[]{Integer.toString(threadId)}, null);
        boolean unread = false;
        // When no cursor comes back, the thread counts as read.
        if (cursor != null) {
            unread = cursor.getCount() > 0;
            cursor.close();
        }
        return unread;
    }

    /**
     * Removes every thread's background image, then tells the open threads to redraw.
     */
    public static void clearBackground(final Messager messager) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messager.showProgress();
                for (Integer threadId : getAllThreadIds(messager)) {
                    // delete() returns false for threads that have no background, and that result
                    // is ignored.
                    new File(messager.getFilesDir(), "backround" + threadId).delete();
                }
                // Posted after every delete, so listeners redraw once with all the files gone.
                EventBus.getDefault().post(new UpdateBackground());
                messager.hideProgress();
            }
        });
    }

    /**
     * Blacklists every number of the thread, so their new messages are dropped on arrival.
     */
    public static void addToBlacklist(Messager messager, MessageThread thread) {
        // Only the numbers are stored; the thread and its existing messages are kept.
        for (Contact contact : thread.contacts) {
            BlacklistUtils.add(contact.getNumber());
        }
        EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.thread_blacklisted)));
    }

    /**
     * The MmsSms provider's undelivered-messages URI.
     */
    public static Uri getMmsSmsDeliveryInfoUri() {
        return Telephony.MmsSms.CONTENT_UNDELIVERED_URI;
    }
}
