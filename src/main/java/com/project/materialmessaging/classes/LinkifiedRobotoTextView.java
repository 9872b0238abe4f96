/*
 * A link-detecting text view that uses the typeface currently selected in TypefaceManager. Unless
 * attribute index 0 of the RobotoTextView styleable is false, TextSizeUtils also adjusts its text
 * size.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.utils.TextSizeUtils;

public class LinkifiedRobotoTextView extends LinkifyTextView{
    public LinkifiedRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
        // Defaults to true, so the size is adjusted when the attribute is absent.
        if (arr.getBoolean(0, true)) {
            TextSizeUtils.adjustTextSize(this);
        }
        arr.recycle();
    }

    /**
     * Reapplies whatever typeface is selected now; the text size is left as it is.
     */
    public void reset(){
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
    }
}
