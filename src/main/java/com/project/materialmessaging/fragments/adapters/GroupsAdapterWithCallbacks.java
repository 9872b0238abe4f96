/*
 * Loads the device's contact groups that have members with phone numbers and shows them in a popup
 * tied to the host fragment. The loader manager calls onCreateLoader for the query, then
 * onLoadFinished, which swaps the cursor into the fragment's own group adapter, builds the popup,
 * sets its click and dismiss listeners and shows it. onLoaderReset puts an empty DummyCursor back
 * in place. GroupItemClickListener reads this class's lock, fragment and activity fields.
 */
package com.project.materialmessaging.fragments.adapters;

import android.database.Cursor;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import com.project.materialmessaging.Messager;
import android.support.v4.content.CursorLoader;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.fragments.SmsBlasterFragment;
import com.project.materialmessaging.fragments.ThreadFragment;

public class GroupsAdapterWithCallbacks extends GroupsAdapter implements LoaderCallbacks {
    ConditionVariable mDestroyLock;
    Fragment mFragment;
    Messager mActivity;
    Handler mHandler;

    public GroupsAdapterWithCallbacks(Messager activity, Fragment fragment) {
        super(activity);
        this.mHandler = new Handler(Looper.getMainLooper());
        // Starts open, so a block on it returns at once until a group click closes it.
        this.mDestroyLock = new ConditionVariable(true);
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // Only groups whose SUMMARY_WITH_PHONES count is above zero are returned, so a group whose
        // members have no phone numbers never appears; the columns are title, id and that count.
        return new CursorLoader(mActivity, ContactsContract.Groups.CONTENT_SUMMARY_URI, new String[]{ContactsContract.Groups.TITLE, ContactsContract.Groups._ID, ContactsContract.Groups.SUMMARY_WITH_PHONES}, ContactsContract.Groups.SUMMARY_WITH_PHONES + "> 0", null, null);
    }

    public void onLoadFinished(android.support.v4.content.Loader loader, Cursor data) {
        // A null cursor leaves the popup unbuilt and unshown.
        if (data != null) {

            // ThreadFragment and SmsBlasterFragment use different popup builders; the editor
            // variant also takes the fragment's groups view.
            if (mFragment instanceof ThreadFragment) {
                ((ThreadFragment) mFragment).mContactGroupsAdapter.swapCursor(data);

                mActivity.messageContextPopup = mActivity.initPopupWindow(((ThreadFragment) mFragment).mContactGroupsAdapter);

                mActivity.messageContextPopup.setAdapter(((ThreadFragment) mFragment).mContactGroupsAdapter);
            }


            if (mFragment instanceof SmsBlasterFragment) {
                ((SmsBlasterFragment) mFragment).mContactGroupsAdapter.swapCursor(data);

                mActivity.messageContextPopup = mActivity.initEditorPopupWindow(((SmsBlasterFragment) mFragment).groups, ((SmsBlasterFragment) mFragment).mContactGroupsAdapter);

                mActivity.messageContextPopup.setAdapter(((SmsBlasterFragment) mFragment).mContactGroupsAdapter);
            }

            // Listeners go on the popup built just above, so each finished load gets fresh ones
            // tied to this adapter.
            mActivity.messageContextPopup.setOnItemClickListener(new GroupItemClickListener(this));

            mActivity.messageContextPopup.setOnDismissListener(new GroupsPopupDismissListener(this));


            mActivity.messageContextPopup.show();
        }
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        // Entry point for the raw LoaderCallbacks type; a result that is not a Cursor fails this
        // cast.
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {

        if (mFragment instanceof ThreadFragment) {
            ((ThreadFragment) mFragment).mContactGroupsAdapter.swapCursor(new DummyCursor());
            ((ThreadFragment) mFragment).mContactGroupsAdapter.notifyDataSetChanged();
        }

        if (mFragment instanceof SmsBlasterFragment) {
            ((SmsBlasterFragment) mFragment).mContactGroupsAdapter.swapCursor(new DummyCursor());
            ((SmsBlasterFragment) mFragment).mContactGroupsAdapter.notifyDataSetChanged();
        }
    }
}
