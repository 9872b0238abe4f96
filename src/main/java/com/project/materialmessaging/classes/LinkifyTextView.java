/*
 * A TextView that detects every Linkify pattern and handles link taps itself rather than through a
 * movement method. setText clears the movement method after each change, and onTouchEvent maps the
 * touch point to a character offset, selecting the link on press and firing its onClick on
 * release.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkifyTextView extends TextView {

    public LinkifyTextView(Context context) {
        super(context);
        init();
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setAutoLinkMask(Linkify.ALL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final CharSequence text = getText();
        // Only spannable text can carry ClickableSpans.
        if (text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touch coordinates are shifted by padding and scroll so they match the text
                // layout's own coordinates.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Zero-length range: only spans that cover the touched character are returned.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(this);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    // Link touches are consumed.
                    return true;
                }
            }
        }

        // Every other touch returns false without calling the superclass handler, so the view
        // ignores it.
        return false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Exceptions from the superclass are printed and swallowed, which may leave the previous
        // text shown.
        try {
            super.setText(text, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Auto-linking during setText can install a link movement method; clearing it leaves link
        // taps to onTouchEvent alone.
        setMovementMethod(null);
    }
}
