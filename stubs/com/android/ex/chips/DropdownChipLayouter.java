// Stand-in for the chips library's DropdownChipLayouter (com.android.ex.chips, not served by Maven Central): makes the suggestion rows.
package com.android.ex.chips;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes and fills the rows of the recipient suggestion list. A row shows the photo
 * (android.R.id.icon), the name (android.R.id.title), the number (android.R.id.text1) and the
 * number's type (android.R.id.text2). Subclasses may name a layout holding those views; without
 * one the row is built in code.
 */
public class DropdownChipLayouter {
    private final LayoutInflater mInflater;
    private final Context mContext;

    public DropdownChipLayouter(LayoutInflater inflater, Context context) {
        mInflater = inflater;
        mContext = context;
    }

    /**
     * Layout of a suggestion row, or 0 to build the row in code.
     */
    protected int getItemLayoutResId() {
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
        int layout = getItemLayoutResId();
        if (layout != 0) {
            return mInflater.inflate(layout, parent, false);
        }
        int padding = dp(16);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(56));
        row.setPadding(padding, dp(8), padding, dp(8));

        ImageView icon = new ImageView(mContext);
        icon.setId(android.R.id.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(40), dp(40));
        iconParams.rightMargin = padding;
        row.addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        texts.addView(newText(android.R.id.title, 16, Color.BLACK));

        LinearLayout numberRow = new LinearLayout(mContext);
        numberRow.setOrientation(LinearLayout.HORIZONTAL);
        texts.addView(numberRow);
        TextView number = newText(android.R.id.text1, 14, Color.GRAY);
        number.setPadding(0, 0, dp(8), 0);
        numberRow.addView(number);
        numberRow.addView(newText(android.R.id.text2, 14, Color.GRAY));
        return row;
    }

    private TextView newText(int id, int sizeSp, int color) {
        TextView text = new TextView(mContext);
        text.setId(id);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        return text;
    }

    private int dp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}
