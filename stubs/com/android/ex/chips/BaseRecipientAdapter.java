// Stand-in for the chips library's BaseRecipientAdapter (com.android.ex.chips, not served by Maven Central): suggests phone numbers from the contacts provider.
package com.android.ex.chips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suggestions for the recipient field: the contacts' phone numbers whose name or number match the
 * typed text, optionally only mobile numbers.
 */
public class BaseRecipientAdapter extends BaseAdapter implements Filterable {
    public static final int QUERY_TYPE_PHONE = 1;

    private static final String[] PROJECTION = {
            Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.PHOTO_THUMBNAIL_URI
    };

    private final Context mContext;
    private boolean mShowMobileOnly;
    private DropdownChipLayouter mDropdownChipLayouter;
    private List<RecipientEntry> mEntries = Collections.emptyList();

    /**
     * Only phone-number queries are offered, so queryType is always QUERY_TYPE_PHONE.
     */
    public BaseRecipientAdapter(int queryType, Context context) {
        mContext = context;
    }

    public void setShowMobileOnly(boolean showMobileOnly) {
        mShowMobileOnly = showMobileOnly;
    }

    void setDropdownChipLayouter(DropdownChipLayouter dropdownChipLayouter) {
        mDropdownChipLayouter = dropdownChipLayouter;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public RecipientEntry getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDropdownChipLayouter.bindView(convertView, parent, getItem(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (TextUtils.isEmpty(constraint)) {
                    return results;
                }
                Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
                String selection = mShowMobileOnly ? Phone.TYPE + " = ?" : null;
                String[] selectionArgs = mShowMobileOnly ? new String[]{String.valueOf(Phone.TYPE_MOBILE)} : null;
                ArrayList<RecipientEntry> entries = new ArrayList<>();
                // Only the local contacts are searched, unlike the library, which also searches
                // the other contact directories.
                Cursor cursor = mContext.getContentResolver().query(uri, PROJECTION, selection, selectionArgs, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String photo = cursor.getString(4);
                            CharSequence label = Phone.getTypeLabel(mContext.getResources(), cursor.getInt(2), cursor.getString(3));
                            entries.add(new RecipientEntry(cursor.getString(0), cursor.getString(1), label.toString(),
                                    photo != null ? Uri.parse(photo) : null));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                results.values = entries;
                results.count = entries.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mEntries = results.values != null ? (List<RecipientEntry>) results.values : Collections.<RecipientEntry>emptyList();
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((RecipientEntry) resultValue).getDestination();
            }
        };
    }
}
