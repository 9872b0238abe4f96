package com.project.materialmessaging.fragments.adapters;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.fragments.ThreadFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Thread adapter that is also the loader callback for the thread's messages (loader 0, with the
 * thread id under THREAD_ID). Rows that the user deleted are animated out; new rows at the end are
 * animated in.
 */
public class ThreadAdapterWithCallbacks extends ThreadAdapter implements LoaderCallbacks {

    /**
     * Bundle key that onCreateLoader reads the thread id from; a missing key gives thread id 0.
     */
    private static final String THREAD_ID = "THREAD_ID";

    /**
     * Columns of content://mms-sms/conversations/&lt;id&gt; that ThreadCache reads for SMS and MMS
     * rows; the transport_type column tells the two apart.
     */
    public static final String[] PROJECTION = {Telephony.MmsSms.TYPE_DISCRIMINATOR_COLUMN,
            Telephony.Sms._ID, Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
            Telephony.Sms.DATE, Telephony.Sms.DATE_SENT, Telephony.Sms.READ, Telephony.Sms.TYPE,
            Telephony.Sms.STATUS, Telephony.Sms.LOCKED, Telephony.Mms.MESSAGE_BOX,
            Telephony.Mms.MESSAGE_TYPE, Telephony.Mms.TEXT_ONLY};

    public ThreadAdapterWithCallbacks(Messager activity, ThreadFragment fragment) {
        super(activity, fragment);
    }

    /**
     * The provider orders a conversation oldest first, so the newest message is the last row.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        // Threads.CONTENT_URI plus the id is the conversation URI named on PROJECTION; no
        // selection, arguments or sort order are passed.
        return new CursorLoader(mActivity,
                ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, args.getLong(THREAD_ID)),
                PROJECTION, null, null, null);
    }

    /**
     * A null cursor leaves the list untouched. When exactly the rows requested for deletion are
     * gone they are removed one by one, from the bottom up so the positions stay valid; when rows
     * were added the old ones are rebound and the new ones inserted; anything else rebinds all.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        if (data != null) {
            // The counts before and after the swap decide which animation fits the change.
            int oldCount = getItemCount();
            swapCursor(data);
            int newCount = getItemCount();

            // The count must drop by exactly the number of requested rows; any other drop means
            // rows changed for another reason, and that gets a full rebind.
            if (!mMultiSelectEnabled && !mPositionRequestedToBeDeleted.isEmpty()
                    && oldCount - newCount == mPositionRequestedToBeDeleted.size()) {
                // Copied so the set can be cleared before the notifications run.
                ArrayList<Integer> positions = new ArrayList<>(mPositionRequestedToBeDeleted);
                Collections.sort(positions, Collections.reverseOrder());
                mPositionRequestedToBeDeleted.clear();
                for (int position : positions) {
                    notifyItemRemoved(position);
                }
            } else if (oldCount > 0 && newCount > oldCount) {
                // With 10 old rows and 12 new, rows 0-9 are rebound and 10-11 inserted. A first
                // load (oldCount 0) takes the full rebind instead.
                notifyItemRangeChanged(0, oldCount);
                notifyItemRangeInserted(oldCount, newCount - oldCount);
            } else {
                // In multi-select the requested positions are kept across the reload.
                if (!mMultiSelectEnabled) {
                    mPositionRequestedToBeDeleted.clear();
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The raw LoaderCallbacks interface calls this overload; a CursorLoader delivers a Cursor, so
     * the cast holds.
     */
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    /**
     * An empty DummyCursor rather than null keeps getItemCount and binding working after the reset.
     */
    public void onLoaderReset(Loader loader) {
        swapCursor(new DummyCursor());
        notifyDataSetChanged();
    }

    /**
     * A message row seen through its binding, whose message image ThreadFragment clears when the
     * row is recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Binding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = new Binding(itemView);
        }

        public Binding getBinding() {
            return mBinding;
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public static class Binding {
        public final ImageView messageImageView;

        Binding(View root) {
            // message_image in the row layout must be an ImageView, or this cast fails.
            messageImageView = (ImageView) root.findViewById(R.id.message_image);
        }
    }
}
