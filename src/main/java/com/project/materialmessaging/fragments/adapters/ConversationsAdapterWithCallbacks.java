package com.project.materialmessaging.fragments.adapters;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.caches.ConversationsCache;
import android.support.v4.content.CursorLoader;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.fragments.ConversationsFragment;
import com.project.materialmessaging.fragments.classes.MessageThread;

import java.util.ArrayList;

/**
 * Adapter that is also the loader callback for the conversation list; each load is diffed against
 * the current cursor so only changed rows are notified.
 */
public class ConversationsAdapterWithCallbacks extends ConversationsAdapter
        implements LoaderCallbacks {

    public static final Uri sAllThreadsUri = Telephony.Threads.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true").build();
    public static final String[] ALL_THREADS_PROJECTION =  { "_id", "date", "message_count",
            "recipient_ids", "snippet", "snippet_cs", "read", "error", "has_attachment" };
    public static final String DEFAULT_SORT_ORDER = "date DESC";

    private Messager mMessager;

    public ConversationsAdapterWithCallbacks(Messager context, ConversationsFragment oldConv) {
        super(context, oldConv);
        mMessager = context;
    }

    private ArrayList getNewThreads(Cursor newChats) {
        ArrayList newThreads = new ArrayList();
        newChats.moveToPosition(-1);
        while (newChats.moveToNext()) {
            newThreads.add(ConversationsCache.sInstance.getThread(mMessager, newChats));
        }
        return newThreads;

    }

    private ArrayList getOldThreads(Cursor oldChats) {
        ArrayList oldThreads = new ArrayList();
        oldChats.moveToPosition(-1);
        while (oldChats.moveToNext()) {
            oldThreads.add(ConversationsCache.sInstance.getThread(mMessager, oldChats));
        }
        return oldThreads;

    }

    /**
     * Both thread lists are built before swapCursor, because afterwards getCursor no longer
     * returns the old data. Matching uses MessageThread.equals through indexOf, so each old thread
     * is either kept or removed, and every new thread not in the old list is an insert. oldThreads
     * is changed along with each notification, so it always holds the rows as notified so far and
     * each position is one of that list.
     */
    private void updateDifferences(Cursor newChats) {
        ArrayList oldThreads = getOldThreads(getCursor());
        ArrayList newThreads = getNewThreads(newChats);
        // Notifications go out after the swap so positions refer to the new cursor.
        swapCursor(newChats);
        // Removals go from the bottom up, so the rows above keep their old positions.
        for (int i = oldThreads.size() - 1; i >= 0; i--) {
            MessageThread thread = (MessageThread) oldThreads.get(i);
            if (newThreads.indexOf(thread) == -1) {
                oldThreads.remove(i);
                notifyItemRemoved(i);
            }
        }
        // Top down, each new thread is inserted, or its row moved up, to its new position.
        for (int i = 0; i < newThreads.size(); i++) {
            MessageThread newThread = (MessageThread) newThreads.get(i);
            int oldThreadPos = oldThreads.indexOf(newThread);
            if (oldThreadPos == -1) {
                oldThreads.add(i, newThread);
                notifyItemInserted(i);
            } else {
                MessageThread thread = (MessageThread) oldThreads.get(oldThreadPos);
                if (oldThreadPos != i) {
                    oldThreads.add(i, oldThreads.remove(oldThreadPos));
                    notifyItemMoved(oldThreadPos, i);
                }
                if (thread.needsUpdate(newThread)) {
                    // The cached entry for this id is updated in place when present; a missing
                    // entry is skipped but the row is still notified.
                    MessageThread cachedThread = ConversationsCache.sInstance.get(thread.id);
                    if (cachedThread != null) {
                        cachedThread.update(newThread);
                    }
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Only threads with at least one message are loaded, newest first.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mMessager, sAllThreadsUri,
                ALL_THREADS_PROJECTION, "message_count > 0", null, DEFAULT_SORT_ORDER);
    }

    /**
     * A null cursor leaves the current list untouched.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        if (data != null) {
            updateDifferences(data);
        }
    }

    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    /**
     * Cache and cursor are dropped together so no row keeps pointing at a released cursor.
     */
    public void onLoaderReset(Loader loader) {
        ConversationsCache.sInstance.clear();
        swapCursor(new DummyCursor());
        notifyDataSetChanged();
    }
}
