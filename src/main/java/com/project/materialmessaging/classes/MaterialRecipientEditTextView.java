/*
 * Recipient chip field that applies the selected typeface, adjusts text size and installs a
 * dropdown layouter when it is built. It treats a comma, semicolon or space just before the cursor
 * as a commit character and ignores setSelection(int). It also swallows the finger-up that ends a
 * scroll: onTouchEvent feeds events to a GestureDetector until it reports a scroll, and that
 * result stays latched in hasScrolled until an up or cancel event clears it.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.android.ex.chips.RecipientEditTextView;
import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.utils.TextSizeUtils;

import java.lang.reflect.Field;

public class MaterialRecipientEditTextView extends RecipientEditTextView {
    private static final char COMMIT_CHAR_COMMA = ',';
    private static final char COMMIT_CHAR_SEMICOLON = ';';
    private static final char COMMIT_CHAR_SPACE = ' ';
    /**
     * Returning true from onScroll makes GestureDetector.onTouchEvent return true once movement
     * counts as a scroll, while the other callbacks keep their default false.
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    };
    boolean hasScrolled = false;
    private GestureDetector gestureDetector;

    public MaterialRecipientEditTextView(Context context) {
        this(context, null);
    }

    public MaterialRecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusListShrinkRecipients(false);
        setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
        TextSizeUtils.adjustTextSize(this);
        setDropdownChipLayouter(new DropdownChipLayouter(LayoutInflater.from(context), context));
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    @Override
    public boolean lastCharacterIsCommitCharacter(CharSequence s) {
        char c;
        int end;
        if (getSelectionEnd() == 0) {
            end = 0;
        } else {
            end = getSelectionEnd() - 1;
        }
        int len = length() - 1;
        if (end != len) {
            c = s.charAt(end);
        } else {
            c = s.charAt(len);
        }
        return c == COMMIT_CHAR_COMMA || c == COMMIT_CHAR_SEMICOLON || c == COMMIT_CHAR_SPACE;
    }

    @Override
    public void setSelection(int index) {
        // Selection changes are ignored.
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Clears the parent's private mAttachedToWindow flag after attaching. If that field is
            // absent or can't be set, the exception is printed and the flag keeps the value super
            // left.
            Field mAttachedToWindowField = RecipientEditTextView.class.getDeclaredField("mAttachedToWindow");
            mAttachedToWindowField.setAccessible(true);
            mAttachedToWindowField.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!hasScrolled) {
            hasScrolled = gestureDetector.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch ends the scroll too.
                hasScrolled = false;
                break;
            case MotionEvent.ACTION_UP:
                // After a scroll, the up event is consumed here and never reaches super; without a
                // scroll it falls through to default.
                if (hasScrolled) {
                    hasScrolled = false;
                    return true;
                }
            default:
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }
}
