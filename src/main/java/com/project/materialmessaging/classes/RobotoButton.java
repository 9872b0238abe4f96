/*
 * Button that uses the selected typeface and mirrors its text into its content description by
 * watching its own text. reset() reapplies whatever typeface is currently selected.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;

import com.project.materialmessaging.managers.TypefaceManager;

public class RobotoButton extends Button implements TextWatcher {
    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself, so afterTextChanged copies each later text into the content
        // description.
        addTextChangedListener(this);
        // The parent constructor set the text from the layout before the watcher was added.
        setContentDescription(getText().toString());
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
    }

    public void reset() {
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This signature matches TextView's protected onTextChanged, so one public method
        // overrides both and delegates to TextView.
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setContentDescription(s.toString());
    }
}
