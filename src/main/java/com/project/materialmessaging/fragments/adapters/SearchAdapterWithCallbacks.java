package com.project.materialmessaging.fragments.adapters;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import com.project.materialmessaging.Messager;
import android.support.v4.content.CursorLoader;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.fragments.ConversationsFragment;

public class SearchAdapterWithCallbacks extends SearchAdapter implements LoaderCallbacks {
    public static String SEARCH_FOR = "SEARCH_FOR";
    private Messager mContext;
    private Handler mHandler;

    public SearchAdapterWithCallbacks(Messager context, ConversationsFragment fragment) {
        super(context, fragment);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
    }

    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // The query string becomes the "pattern" parameter as typed; the provider binds it as a
        // value. This requires args with SEARCH_FOR; with null args, getString cannot be called.
        return new CursorLoader(this.mContext, Telephony.MmsSms.SEARCH_URI.buildUpon().appendQueryParameter("pattern", args.getString(SEARCH_FOR)).build(), null, null, null, null);
    }

    public void onLoadFinished(android.support.v4.content.Loader loader, Cursor data) {
        if (data != null) {
            int oldItemCount = getItemCount();

            // The old rows are removed against an empty cursor first, so the RecyclerView sees
            // consistent counts during the removal. For example, with 5 old rows and 3 new ones, 5
            // rows are removed and then 3 are inserted.
            swapCursor(new DummyCursor());

            notifyItemRangeRemoved(0, oldItemCount);

            // The previous cursor is not closed here.
            swapCursor(data);

            notifyItemRangeInserted(0, getItemCount());
        }
    }

    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    public void onLoaderReset(android.support.v4.content.Loader loader) {
        // In this case, we have nothing, so we need to clear the current viewing list and notify
        // observers.
        swapCursor(new DummyCursor());
        // An empty DummyCursor rather than null keeps getItemCount and onBindViewHolder working
        // after the reset.
        notifyDataSetChanged();
    }
}
