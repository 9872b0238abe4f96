/*
 * Backs a list of favorite contacts from a cursor holding display name, thumbnail URI and _id
 * columns, one row per contact. Each accessor moves the one shared cursor to the asked position
 * before reading, so reads depend on that shared position. getView reads the name and photo for
 * its row and hands the photo URI to SquareManager for loading.
 */
package com.project.materialmessaging.fragments.adapters;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.classes.RobotoTextView;
import com.project.materialmessaging.managers.SquareManager;

public class FavoritesAdapter extends BaseAdapter {

    private Messager mActivity;
    /**
     * Starts as a DummyCursor so getCount and getView work before any real cursor is swapped in.
     */
    private Cursor mCursor = new DummyCursor();
    private FavoritesAdapter.ViewHolder mHolder;

    public FavoritesAdapter(Messager activity) {
        mActivity = activity;
    }

    public int getContactId(int pos) {
        mCursor.moveToPosition(pos);
        return mCursor.getInt(mCursor.getColumnIndex(ContactsContract.Contacts._ID));
    }

    public int getCount() {
        // A closed cursor counts as empty, so a list bound to it shows no rows rather than reading
        // from a closed cursor.
        return mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    public String getItem(int pos) {
        mCursor.moveToPosition(pos);
        return mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
    }

    public long getItemId(int pos) {
        return pos;
    }

    public Uri getPhotoUri(int pos) {
        mCursor.moveToPosition(pos);
        String uri = mCursor.getString(
                mCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
        // Contacts without a thumbnail get the bundled default photo, as an android.resource URI
        // built from its resource id.
        if (uri == null) {
            return Uri.parse("android.resource://com.project.materialmessaging/" + R.drawable.default_contact_photo);
        }
        return Uri.parse(uri);
    }

    public View getView(int pos, View view, ViewGroup group) {
        // A fresh view is inflated, and its holder stored as the tag, only once; recycled views
        // reuse the tagged holder.
        if (view == null) {
            view = mActivity.getLayoutInflater()
                    .inflate(R.layout.item_favorite_contact, group, false);
            view.setBackgroundResource(R.drawable.favorite_item_background);
            mHolder = new FavoritesAdapter.ViewHolder(this);
            mHolder.mName = (RobotoTextView) view.findViewById(android.R.id.text1);
            mHolder.mPhoto = (ImageView) view.findViewById(R.id.popup_contact_photo_image);
            view.setTag(mHolder);
        } else {
            mHolder = (FavoritesAdapter.ViewHolder) view.getTag();
        }

        mHolder.mName.setText(getItem(pos));
        SquareManager.sInstance.loadUriIntoImage(getPhotoUri(pos), mHolder.mPhoto, true);
        return view;
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        final FavoritesAdapter adapter;
        RobotoTextView mName;
        ImageView mPhoto;

        ViewHolder(FavoritesAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
