/*
 * Shows message search results in a RecyclerView, one row per SMS in the current cursor. Each bind
 * highlights the first case-insensitive match of the fragment's search query in the body, copies
 * the message and thread ids into the row's click listener, and fills in the contact name from a
 * cache keyed by address, or queues a background lookup when the cache has none. The cursor starts
 * as a DummyCursor and is replaced through swapCursor; clear closes it and empties the name cache.
 */
package com.project.materialmessaging.fragments.adapters;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.fragments.ConversationsFragment;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.ResourceUtils;

public class SearchAdapter extends Adapter {
    private Cursor mCursor;
    Messager mContext;
    private ConversationsFragment mFragment;
    /**
     * Holds at most 100 address-to-name entries; the least recently used ones drop out first.
     */
    LruCache mNames;
    static Handler mHandler = new Handler(Looper.getMainLooper());

    public SearchAdapter(Messager context, ConversationsFragment fragment) {
        mCursor = new DummyCursor();
        mNames = new LruCache(100);
        mContext = context;
        mFragment = fragment;
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public void clear() {
        // The old cursor is closed here but not in swapCursor, so callers of swapCursor still own
        // the cursor they replace.
        mCursor.close();
        mCursor = new DummyCursor();

        notifyDataSetChanged();
        mNames.evictAll();
    }

    public int getItemCount() {
        // A closed cursor counts as empty rather than being queried.
        return mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder((SearchHolder) holder, position);
    }

    public void onBindViewHolder(SearchHolder holder, int position) {
        mCursor.moveToPosition(position);

        String message = mCursor.getString(mCursor.getColumnIndex(Telephony.Sms.BODY));
        if (!TextUtils.isEmpty(message)) {
            // Color our content when we search for it.
            int start = message.toLowerCase().indexOf(mFragment.mSearchQuery.toLowerCase());
            Spannable WordtoSpan = new SpannableString(message);

            // If we found it, hilight it.
            if (start != -1) {
                WordtoSpan.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(ResourceUtils.getResIdFromAttribute(mContext, R.attr.search_highlight_color))), start, start + mFragment.mSearchQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.mMessage.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
        } else {
            // An empty body clears the text a recycled holder kept from its previous row.
            holder.mMessage.setText("");
        }

        String address = mCursor.getString(mCursor.getColumnIndex(Telephony.Sms.ADDRESS));

        // The holder's listener is overwritten on each bind, so a recycled row opens the message
        // it currently shows.
        holder.mClickListener.mMessageId = mCursor.getLong(mCursor.getColumnIndex(Telephony.Sms._ID));
        holder.mClickListener.mThreadId = mCursor.getLong(mCursor.getColumnIndex(Telephony.Sms.THREAD_ID));

        // An empty cached name counts the same as a missing one and starts another lookup.
        if (TextUtils.isEmpty((CharSequence) mNames.get(address))) {
            // Look up the contact name off the main thread.
            ExecutorManager.mExecutor.execute(new SearchContactNameRunnable(this, address, holder));
        } else {
            holder.mContactName.setText((CharSequence) mNames.get(address));
        }
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(mContext, mFragment, mContext.getLayoutInflater().inflate(R.layout.item_search_result, parent, false));
    }
}
