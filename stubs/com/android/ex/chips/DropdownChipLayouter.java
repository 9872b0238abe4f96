// Stand-in for the chips library's DropdownChipLayouter (com.android.ex.chips, not served by Maven Central): makes the suggestion rows.
package com.android.ex.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Makes and fills the rows of the recipient suggestion list. A row shows the photo
 * (android.R.id.icon), the name (android.R.id.title), the number (android.R.id.text1) and the
 * number's type (android.R.id.text2), from the layout that the subclass names.
 */
public class DropdownChipLayouter {
    private final LayoutInflater mInflater;

    public DropdownChipLayouter(LayoutInflater inflater, Context context) {
        mInflater = inflater;
    }

    /**
     * Layout of a suggestion row.
     */
    protected int getItemLayoutResId() {
        // Returns 0 here instead of the library's own row layout, so a subclass must override it
        // before any row is inflated.
        return 0;
    }

    /**
     * Layout of a row listing another number of the same contact. This stand-in shows no such
     * list, so the value is not read.
     */
    protected int getAlternateItemLayoutResId() {
        return 0;
    }

    public View bindView(View convertView, ViewGroup parent, RecipientEntry entry) {
        View view = convertView != null ? convertView : newView(parent);
        // A row layout may leave out any of the four views.
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title != null) {
            title.setText(entry.getDisplayName());
        }
        TextView destination = (TextView) view.findViewById(android.R.id.text1);
        if (destination != null) {
            destination.setText(entry.getDestination());
        }
        TextView type = (TextView) view.findViewById(android.R.id.text2);
        if (type != null) {
            type.setText(entry.getDestinationLabel());
        }
        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        if (icon != null) {
            icon.setImageURI(entry.getPhotoThumbnailUri());
        }
        return view;
    }

    private View newView(ViewGroup parent) {
        return mInflater.inflate(getItemLayoutResId(), parent, false);
    }
}
