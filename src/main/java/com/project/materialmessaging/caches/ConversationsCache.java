/*
 * Keeps a shared LRU cache of up to 500 conversation summaries, keyed by thread id and built from
 * rows of the telephony threads provider. When the list asks for a row, get reads the thread id
 * from the cursor and returns the cached MessageThread, or builds one from the row and caches it.
 * Background tasks on ExecutorManager's executor then resolve recipients to contacts, compose a
 * combined avatar and a comma-joined name, and, if the snippet is empty, inspect the last message
 * for MMS content. Those tasks change the same MessageThread objects the cache holds, and redraw
 * the row through a Handler on the main looper. getFresh and getAllThreadsFreshSync query the
 * provider directly and never touch the cache.
 */
package com.project.materialmessaging.caches;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.LruCache;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.BaseActivity;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapter;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapterWithCallbacks;
import com.project.materialmessaging.fragments.adapters.ThreadAdapterWithCallbacks;
import com.project.materialmessaging.fragments.callbacks.ContactImageListener;
import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.fragments.helpers.MmsViewProcessing;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.mms.pdu.EncodedStringValue;
import com.project.materialmessaging.mms.pdu.PduPersister;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Cache for the conversations _and_ their images / names.
 */
public class ConversationsCache {
    /**
     * Fixed column positions of the snippet text and its charset. extractEncStrFromCursor reads
     * these by index rather than by name, so any cursor given to fillThread must have those two
     * columns at positions 4 and 5.
     */
    private static final int SNIPPET = 4;
    private static final int SNIPPET_CS = 5;
    private static final String DELIMITER = ", ";
    /**
     * Loaded from resources on the first non-empty subject passed to cleanseMmsSubject, then
     * reused. Being static, it is shared by every instance.
     */
    private static String[] sNoSubjectStrings;

    /**
     * Raw LruCache with boxed Integer thread ids as keys and MessageThread values. sizeOf is not
     * overridden, so the capacity of 500 counts entries, and the least recently used entry is
     * dropped when a 501st is added.
     */
    private LruCache mCachedThreads;
    /**
     * Shared instance used by callers. The constructor is still public, and any other instance
     * gets its own separate cache.
     */
    public static ConversationsCache sInstance = new ConversationsCache();
    /**
     * Posts results from executor threads to the main thread, where adapter notifications and
     * listener callbacks are delivered.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    public ConversationsCache() {
        mCachedThreads = new LruCache(500);
    }

    public int size() {
        return mCachedThreads.size();
    }

    /**
     * Builds the thread from the cursor row synchronously and caches it before the background work
     * finishes. Contacts, image, name and MMS snippet are filled into the same object later, and
     * the adapter row at position is then redrawn.
     */
    private MessageThread cacheThread(final Context context, final ConversationsAdapter adapter, int threadId, final int position, final Cursor cursor) {
        final MessageThread messageThread = getThread(context, cursor);
        // The cursor is read only inside getThread, before this returns. The background task
        // touches only messageThread, so the caller may move or reuse the cursor right afterwards.
        updateContactsInThread(context, adapter, position, messageThread);
        if (TextUtils.isEmpty(messageThread.snippet) && !messageThread.mLastMessageChecked) {
            seeIfLastMessageIsAnMms(context, adapter, messageThread, position);
        }

        mCachedThreads.put(threadId, messageThread);
        return messageThread;
    }

    /**
     * Returns an empty string when the subject matches one of the resource strings, ignoring case.
     * Otherwise it returns the subject unchanged, including null and empty values.
     */
    private static String cleanseMmsSubject(Context context, String subject) {
        if (!TextUtils.isEmpty(subject)) {
            if (sNoSubjectStrings == null) {
                sNoSubjectStrings = context.getResources().getStringArray(
                        R.array.empty_thread_subject_strings);
            }
            for (String noSubjectString : sNoSubjectStrings) {
                if (subject.equalsIgnoreCase(noSubjectString)) {
                    subject = "";
                    break;
                }
            }
        }
        return subject;
    }

    /**
     * Does nothing for a null or already closed cursor, so it can be called from finally blocks
     * whatever state the query left.
     */
    static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns an empty string for a null or empty stored value. Charset 0 returns the stored
     * string as it is. Any other charset turns the string back into bytes through
     * PduPersister.getBytes and decodes them with that charset through EncodedStringValue.
     */
    private static String extractEncStrFromCursor(Cursor cursor,
                                                        int columnRawBytes, int columnCharset) {
        String rawBytes = cursor.getString(columnRawBytes);
        int charset = cursor.getInt(columnCharset);

        if (TextUtils.isEmpty(rawBytes)) {
            return "";
        } else if (charset == 0) {
            return rawBytes;
        } else {
            return new EncodedStringValue(charset, PduPersister.getBytes(rawBytes)).getString();
        }
    }

    /**
     * Copies one threads row into messageThread. Every column is looked up by name except the
     * snippet pair, which is read by position. position records the cursor row the thread came
     * from.
     */
    private MessageThread fillThread(final Context context, MessageThread messageThread, Cursor cursor) {
        messageThread.type = MessageThread.Type.EXISTING_THREAD;
        messageThread.id = cursor.getInt(cursor.getColumnIndex(Telephony.ThreadsColumns._ID));
        messageThread.position = cursor.getPosition();
        messageThread.date = cursor.getLong(cursor.getColumnIndex(Telephony.ThreadsColumns.DATE));
        messageThread.messageCount = cursor.getInt(cursor.getColumnIndex(Telephony.ThreadsColumns.MESSAGE_COUNT));

        messageThread.snippet = extractEncStrFromCursor(cursor, SNIPPET, SNIPPET_CS);
        messageThread.snippet = cleanseMmsSubject(context, messageThread.snippet);

        messageThread.read = cursor.getInt(cursor.getColumnIndex(Telephony.Threads.READ));
        messageThread.error = cursor.getInt(cursor.getColumnIndex(Telephony.Threads.ERROR));

        // A stored contact color of -1 means none is set, and the theme primary color is used
        // instead. updateUnknownDrawable repeats the same rule, so the two should be changed
        // together.
        messageThread.unknownDrawable = new ColorDrawable(Preferences.sInstance.getContactColor(messageThread.id, false) == -1 ? BaseActivity.mColorPrimary : Preferences.sInstance.getContactColor(messageThread.id, false));
        messageThread.unknownTextColor = ViewUtils.getColorWithReasonableContrast(messageThread.unknownDrawable.getColor());

        // Keep a copy of the recipient ids
        messageThread.ids = cursor.getString(cursor.getColumnIndex(Telephony.ThreadsColumns.RECIPIENT_IDS));

        return messageThread;
    }

    /**
     * Resolves contacts and the image on the executor, then calls notifyItemChanged on the main
     * thread for the position captured now, not for wherever the thread sits when the work ends.
     */
    private void updateContactsInThread(final Context context, final ConversationsAdapter adapter, final int position, final MessageThread messageThread) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateContactsInThreadSync(context, messageThread);
                processImageFromContacts(context, messageThread);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        });
    }

    /**
     * Shows text, e.g. a just saved draft, as the latest snippet of a cached thread and asks the
     * conversation list to redraw. A thread that is not cached is read fresh from the provider
     * when the list shows it, so the contacts are not needed then.
     */
    public void addConversationPreviewSnippet(Context context, ArrayList<Contact> contacts, String snippet, long timestamp, int threadId) {
        MessageThread messageThread = get(threadId);
        if (messageThread != null) {
            messageThread.snippet = snippet;
            messageThread.date = timestamp;
            // No adapter is available here, so the redraw is requested through an EventBus event
            // that subscribers handle.
            EventBus.getDefault().post(new NotifyConversationUpdated());
        }
    }

    /**
     * Empties the whole cache. Any exception is printed and swallowed, so callers never see a
     * failure.
     */
    public void clear() {
        try {
            mCachedThreads.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int is boxed to the same Integer key that put used, so the matching entry is removed.
     */
    public void clear(int threadId) {
        mCachedThreads.remove(threadId);
    }

    /**
     * Returns null when the thread is not cached. A hit also marks the entry as most recently
     * used, which delays its eviction.
     */
    public MessageThread get(int threadId) {
        return (MessageThread) mCachedThreads.get(threadId);
    }

    /**
     * The cursor must already be on the row to show. A cached entry is returned as it is even if
     * the provider row has changed since, until clear or update replaces it.
     */
    public MessageThread get(final Context context, final ConversationsAdapter adapter, Cursor cursor, final int position) {
        int messageThreadId = cursor.getInt(cursor.getColumnIndex(Telephony.ThreadsColumns._ID));
        final MessageThread messageThread = get(messageThreadId);
        if (messageThread == null) {
            // Thread wasn't cached, retrieve it and cache it.
            return cacheThread(context, adapter, messageThreadId, position, cursor);
        } else {
            // If the messageThread doesn't have a snippet for some reason, let's see if it's an MMS and if so
            // fill in the snippet.
            if (TextUtils.isEmpty(messageThread.snippet) && !messageThread.mLastMessageChecked) {
                // mLastMessageChecked is set only when a check finishes, so binding the row again
                // before then schedules another check.
                seeIfLastMessageIsAnMms(context, adapter, messageThread, position);
            }
        }

        return messageThread;
    }

    /**
     * Creates a thread from the current row only. It has no contacts, name or image yet, and it is
     * not cached.
     */
    public MessageThread getThread(final Context context, Cursor cursor) {
        MessageThread messageThread = new MessageThread();
        return fillThread(context, messageThread, cursor);
    }

    /**
     * Inserts or replaces the entry for id, and it counts as the most recent use.
     */
    public void update(int id, MessageThread messageThread) {
        mCachedThreads.put(id, messageThread);
    }

    /**
     * Composes the avatar on the executor from the contacts the thread already holds, then calls
     * the listener on the main thread. With no contacts, conversationImage is left as it was.
     */
    public void getContactImageForThread(final Context context, final MessageThread messageThread,
                                         final ContactImageListener contactImageListener) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                processImageFromContacts(context, messageThread);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        contactImageListener.contactImageRetrieved();
                    }
                });
            }
        });
    }

    /**
     * Queries the single thread by _id with all columns and resolves its contacts on the executor.
     * The result goes to retrieveConversation on the main thread and is not cached. messageThread
     * is a field of the Runnable so the inner Runnable can read its final value.
     */
    public void getFresh(final Context context, final long threadId, final RetrieveConversation retrieveConversation, final boolean canReturnNull) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            MessageThread messageThread;

            @Override
            public void run() {
                Cursor cursor = null;

                try {
                    cursor = SqliteWrapper.query(context, context.getContentResolver(), ConversationsAdapterWithCallbacks.sAllThreadsUri, null, "_id=?", new String[]{Long.toString(threadId)}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        messageThread = getThread(context, cursor);
                        messageThread = updateContactsInThreadSync(context, messageThread);
                    }

                    if (messageThread == null) {
                        if (!canReturnNull) {
                            // This exception is caught by the empty catch below, so when the
                            // thread is missing and null is not allowed, retrieveConversation is
                            // never called.
                            throw new NullPointerException("No thread found for threadId");
                        } else {
                            // When null is allowed, an empty MessageThread is delivered in place
                            // of a missing one.
                            messageThread = new MessageThread();
                        }
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            retrieveConversation.onConversationRetrieved(messageThread);
                        }
                    });
                } catch (Exception e) {

                } finally {
                    closeCursor(cursor);
                }
            }
        });
    }

    /**
     * Runs the query and all contact lookups on the calling thread. Only threads with at least one
     * message are loaded, sorted by newest date, but a HashSet keeps no order, so callers cannot
     * rely on that sort. Any exception ends the loop and returns the threads collected so far.
     */
    public HashSet getAllThreadsFreshSync(final Context context) {
        Cursor cursor = null;
        HashSet threads = new HashSet();

        try {
            cursor = SqliteWrapper.query(context, context.getContentResolver(), ConversationsAdapterWithCallbacks.sAllThreadsUri, ConversationsAdapterWithCallbacks.ALL_THREADS_PROJECTION, "message_count > 0", null, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                MessageThread messageThread = updateContactsInThreadSync(context, getThread(context, cursor));
                if (messageThread != null) {
                    threads.add(messageThread);
                }
            }
        } catch (Exception e) {

        } finally {
            closeCursor(cursor);
        }

        return threads;
    }

    /**
     * At most the first four contacts are used, which after the name sort in
     * updateContactsInThreadSync are the first four by name. With no contacts no case matches, and
     * conversationImage and mContactsLoaded are left unchanged. All sizes pass through dipToPixels
     * onto a canvas 50 dp square.
     */
    public void processImageFromContacts(Context context, MessageThread messageThread) {
        int subscribers = messageThread.contacts.size();

        if (subscribers > 4) {
            subscribers = 4;
        }

        switch (subscribers) {
            case 1:
                messageThread.conversationImage = messageThread.contacts.get(0).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);
                messageThread.mContactsLoaded = true;
                break;
            // Two 28 dp images overlap diagonally: one at 0–28 and one at 22–50 on both axes. They
            // share a 6 dp square, and the second is drawn on top.
            case 2:
                BitmapDrawable bd1 = messageThread.contacts.get(0).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);
                BitmapDrawable bd2 = messageThread.contacts.get(1).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);

                bd1.setBounds(0, 0, ViewUtils.dipToPixels(context, 28.f), ViewUtils.dipToPixels(context, 28.f));
                bd2.setBounds(ViewUtils.dipToPixels(context, 22.f), ViewUtils.dipToPixels(context, 22.f), ViewUtils.dipToPixels(context, 50.f), ViewUtils.dipToPixels(context, 50.f));

                Bitmap b = Bitmap.createBitmap(ViewUtils.dipToPixels(context, 50.f), ViewUtils.dipToPixels(context, 50.f), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);

                bd1.draw(canvas);
                bd2.draw(canvas);

                messageThread.conversationImage = new BitmapDrawable(context.getResources(), b);
                messageThread.mContactsLoaded = true;
                break;
            // The first two fill the top half as 25 dp squares. The third sits centered below
            // them, from 12 to 38 dp across.
            case 3:
                bd1 = messageThread.contacts.get(0).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);
                bd2 = messageThread.contacts.get(1).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);
                BitmapDrawable bd3 = messageThread.contacts.get(2).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);

                bd1.setBounds(0, 0, ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 25.f));
                bd2.setBounds(ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 0.f), ViewUtils.dipToPixels(context, 50.f), ViewUtils.dipToPixels(context, 25.f));
                bd3.setBounds(ViewUtils.dipToPixels(context, 12.f), ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 38.f), ViewUtils.dipToPixels(context, 50.f));
                b = Bitmap.createBitmap(ViewUtils.dipToPixels(context, 50.f), ViewUtils.dipToPixels(context, 50.f), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(b);
                bd1.draw(canvas);
                bd2.draw(canvas);
                bd3.draw(canvas);

                messageThread.conversationImage = new BitmapDrawable(context.getResources(), b);
                messageThread.mContactsLoaded = true;
                break;
            // A two-by-two grid of 25 dp squares, filled left to right and then top to bottom.
            case 4:
                bd1 = messageThread.contacts.get(0).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);
                bd2 = messageThread.contacts.get(1).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);
                bd3 = messageThread.contacts.get(2).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);
                BitmapDrawable bd4 = messageThread.contacts.get(3).getContactImage(context, messageThread.unknownDrawable, messageThread.unknownTextColor);

                bd1.setBounds(0, 0, ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 25.f));
                bd2.setBounds(ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 0.f), ViewUtils.dipToPixels(context, 50.f), ViewUtils.dipToPixels(context, 25.f));
                bd3.setBounds(ViewUtils.dipToPixels(context, 0.f), ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 50.f));
                bd4.setBounds(ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 25.f), ViewUtils.dipToPixels(context, 50.f), ViewUtils.dipToPixels(context, 50.f));
                b = Bitmap.createBitmap(ViewUtils.dipToPixels(context, 50.f), ViewUtils.dipToPixels(context, 50.f), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(b);
                bd1.draw(canvas);
                bd2.draw(canvas);
                bd3.draw(canvas);
                bd4.draw(canvas);

                messageThread.conversationImage = new BitmapDrawable(context.getResources(), b);
                messageThread.mContactsLoaded = true;
                break;
        }
    }

    /**
     * Appends each contact name followed by ", " to the current name, drops the last two
     * characters, then trims. Starting from an empty name with contacts A and B, it builds "A, B,
     * " and ends as "A, B". It appends instead of replacing, so a second call on the same thread
     * adds the names again.
     */
    public void processNameFromContacts(Context context, MessageThread messageThread) {
        for (Contact contact : messageThread.contacts) {
            String finalName = contact.getName(context);
            messageThread.name += finalName + DELIMITER;
        }

        if (messageThread.name.length() > 2) {
            messageThread.name = messageThread.name.substring(0, messageThread.name.length() - 2);
        }

        messageThread.name = messageThread.name.trim();
    }

    /**
     * Runs the MMS check on the executor. Redraws happen through the adapter notification inside
     * the sync version.
     */
    public void seeIfLastMessageIsAnMms(final Context context, final ConversationsAdapter adapter, final MessageThread messageThread, final int position) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                seeIfLastMessageIsAnMmsSync(context, adapter, messageThread, position);
            }
        });
    }

    /**
     * Treats the last row of the thread's message cursor as the last message. Only an MMS row
     * changes the snippet or preview. A multipart MMS shows text plus the multipart label, or the
     * label alone. A single-part MMS gets a preview icon or image, and any text part becomes the
     * snippet. The row is redrawn only when something was set and an adapter was given.
     */
    public void seeIfLastMessageIsAnMmsSync(final Context context, final ConversationsAdapter adapter, final MessageThread messageThread, final int position) {
        Cursor cursor = null;
        Uri uri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, messageThread.id);
        try {
            cursor = context.getContentResolver().query(uri, ThreadAdapterWithCallbacks.PROJECTION, null, null, null);

            if (cursor.moveToLast()) {
                // A null transport_type, or a null cursor above, throws. The empty catch absorbs
                // it, and the thread is still marked as checked.
                if (cursor.getString(cursor.getColumnIndex("transport_type")).equals("mms")) {
                    // Last message from this conversation is MMS
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // The message id is used to load its parts synchronously through ThreadCache.
                    // This is safe only because this method runs off the main thread when reached
                    // through seeIfLastMessageIsAnMms.
                    ArrayList mmsParts = ThreadCache.sInstance.getMmsPartsSync(context, id, "");

                    boolean shouldUpdate = false;

                    // Check if multipart
                    if (MmsViewProcessing.isMultiPart(mmsParts)) {
                        // It is, check if the multipart contains a text
                        messageThread.showMmsImagePreview = false;

                        if (MmsViewProcessing.attachmentsContainsText(mmsParts)) {
                            messageThread.snippet = MmsViewProcessing.getTextAttachment(mmsParts) + " (" + context.getString(R.string.multipart_mms) + ")";
                            shouldUpdate = true;
                        } else {
                            messageThread.snippet = context.getString(R.string.multipart_mms);
                            shouldUpdate = true;
                        }
                    } else {
                        // Check which kind of attachment it contains
                        if (MmsViewProcessing.attachmentsContainsImage(mmsParts)) {
                            messageThread.mmsPreview = SquareManager.sInstance.getImageFromUri(context, MmsViewProcessing.getImagePartUri(mmsParts));
                            messageThread.showMmsImagePreview = true;
                            shouldUpdate = true;
                        } else if (MmsViewProcessing.attachmentsContainsVideo(mmsParts)) {
                            messageThread.mmsPreview = SquareManager.sInstance.getImageFromResourceId(context, R.drawable.ic_videocam_white_48dp);
                            messageThread.showMmsImagePreview = true;
                            shouldUpdate = true;
                        } else if (MmsViewProcessing.attachmentsContainsAudio(mmsParts)) {
                            messageThread.mmsPreview = SquareManager.sInstance.getImageFromResourceId(context, R.drawable.ic_videocam_white_48dp);
                            messageThread.showMmsImagePreview = true;
                            shouldUpdate = true;
                        } else if (MmsViewProcessing.attachmentsContainsContact(mmsParts)) {
                            messageThread.mmsPreview = SquareManager.sInstance.getImageFromResourceId(context, R.drawable.ic_contact_picture);
                            messageThread.showMmsImagePreview = true;
                            shouldUpdate = true;
                        } else {
                            // No recognized attachment leaves the preview off, but a text part
                            // below can still set the snippet and trigger a redraw.
                            messageThread.showMmsImagePreview = false;
                        }

                        if (MmsViewProcessing.attachmentsContainsText(mmsParts)) {
                            messageThread.snippet = MmsViewProcessing.getTextAttachment(mmsParts);
                            shouldUpdate = true;
                        }
                    }

                    if (shouldUpdate && adapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                } else {
                    // Last message is an SMS
                    messageThread.showMmsImagePreview = false;
                    messageThread.mmsPreview = null;
                }
            }
        } catch (Exception e) {

        } finally {
            closeCursor(cursor);
            // Set in finally, so a thread whose check failed or found an SMS is not checked again
            // by get or cacheThread.
            messageThread.mLastMessageChecked = true;
        }
    }

    /**
     * Recomputes the fallback color, for example after the thread's contact color preference
     * changed, rebuilds the avatar on the calling thread, and puts the thread back into the cache.
     * messager is passed where a Context is required.
     */
    public void updateCachedConversationImage(Messager messager, MessageThread messageThread) {
        updateUnknownDrawable(messageThread);
        processImageFromContacts(messager, messageThread);

        update(messageThread.id, messageThread);
    }

    /**
     * Maps the recipient id string to addresses through RecipientIdCache and looks up each one
     * through ContactsCache. New contacts are appended without clearing the list, so running this
     * again on the same thread duplicates them. On any exception it reports to Crashlytics and
     * returns the same, partly filled object, so the return value is never null.
     */
    public MessageThread updateContactsInThreadSync(final Context context, MessageThread messageThread) {
        try {
            ArrayList<String> addresses = RecipientIdCache.sInstance.getAddresses(messageThread.ids);
            for (String address : addresses) {
                Contact contact = ContactsCache.sInstance.getSync(context, address);
                messageThread.contacts.add(contact);
            }

            Collections.sort(messageThread.contacts, new Comparator<Contact>() {
                @Override
                public int compare(Contact contact1, Contact contact2) {
                    // String.compareTo is case-sensitive, so a name starting with "B" sorts before
                    // one starting with "a". This order also decides which four contacts form the
                    // avatar and the order of names in the title.
                    return contact1.getName(context).compareTo(contact2.getName(context));
                }
            });

            processImageFromContacts(context, messageThread);
            processNameFromContacts(context, messageThread);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return messageThread;
    }

    /**
     * Same color rule as fillThread: a stored color of -1 falls back to the theme primary color,
     * and the text color is chosen to contrast with it.
     */
    public void updateUnknownDrawable(MessageThread messageThread) {
        messageThread.unknownDrawable = new ColorDrawable(Preferences.sInstance.getContactColor(messageThread.id, false) == -1 ? BaseActivity.mColorPrimary : Preferences.sInstance.getContactColor(messageThread.id, false));
        messageThread.unknownTextColor = ViewUtils.getColorWithReasonableContrast(messageThread.unknownDrawable.getColor());
    }
}
