/*
 * TextView that uses the selected typeface, copies each text change into its content description,
 * and adjusts its text size unless a styleable attribute turns that off. reset() reapplies the
 * currently selected typeface.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.utils.TextSizeUtils;

public class RobotoTextView extends TextView implements TextWatcher {
    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
        // Index 0 of the RobotoTextView styleable is read as a boolean that defaults to true, so
        // scaling happens unless the layout sets it false.
        final boolean scale = array.getBoolean(0, true);
        if (scale) {
            TextSizeUtils.adjustTextSize(this);
        }
        // The TypedArray must not be used after recycle, so the value is copied out first.
        array.recycle();
    }

    public void reset() {
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same signature also overrides TextView's protected onTextChanged, so this forwards
        // to TextView.
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setContentDescription(s.toString());
    }
}
