/*
 * Feeds a dropdown of contact groups, showing each group's title in a dropdown_item view.
 * getGroupId gives the id that a click uses to load the group's members.
 */
package com.project.materialmessaging.fragments.adapters;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.DummyCursor;

/**
 * List adapter over a contact-groups cursor (title and id); every accessor moves the shared cursor
 * to the requested position before reading.
 */
public class GroupsAdapter extends BaseAdapter {

    private Messager mActivity;
    /**
     * Starts as a DummyCursor, so getCount has a cursor to query before the first swapCursor.
     */
    private Cursor mCursor = new DummyCursor();

    public GroupsAdapter(Messager activity) {
        mActivity = activity;
    }

    public int getCount() {
        // A closed cursor counts as empty, so no row is read from it.
        return mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    public String getItem(int pos) {
        mCursor.moveToPosition(pos);
        return mCursor.getString(mCursor.getColumnIndex(ContactsContract.Groups.TITLE));
    }

    public long getItemId(int pos) {
        // The row position doubles as the item id; the group's own id comes from getGroupId.
        return pos;
    }

    /**
     * The group's row id, which ContactUtils.getContacts takes.
     */
    public int getGroupId(int pos) {
        mCursor.moveToPosition(pos);
        return mCursor.getInt(mCursor.getColumnIndex(ContactsContract.Groups._ID));
    }

    public View getView(int pos, View view, ViewGroup group) {
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(R.layout.dropdown_item, group, false);
        }
        ((TextView) view).setText(getItem(pos));
        return view;
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }
}
