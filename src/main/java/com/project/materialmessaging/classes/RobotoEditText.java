/*
 * EditText that uses the selected typeface and adjusted text size, and copies its text into its
 * content description. Only the Context-only constructor registers the text watcher, so
 * afterTextChanged runs only for views built that way, not for those inflated with attributes.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.utils.TextSizeUtils;

public class RobotoEditText extends EditText implements TextWatcher {
    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
        TextSizeUtils.adjustTextSize(this);
    }

    public RobotoEditText(Context context) {
        super(context);
        addTextChangedListener(this);
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
        TextSizeUtils.adjustTextSize(this);
    }

    /**
     * Reapplies the typeface only; the text size set at construction stays.
     */
    public void reset() {
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Overrides both TextWatcher's and TextView's onTextChanged, which share this signature,
        // and passes to TextView.
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setContentDescription(s.toString());
    }
}
