package com.project.materialmessaging.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that tells a listener when the soft keyboard opens or closes. The window resizes
 * for the keyboard, so a height drop of more than a quarter of the screen means it opened.
 */
public class SoftKeyboardHandledFrameLayout extends FrameLayout {
    private boolean mKeyboardShowing = false;
    private SoftKeyboardVisibilityChangeListener mListener;

    public SoftKeyboardHandledFrameLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first layout (old height 0) and width changes (rotation) are not keyboard events.
        if (oldh == 0 || w != oldw) {
            return;
        }
        // On a 1920 px tall screen the threshold is 480 px. Smaller height changes are ignored.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (!mKeyboardShowing && oldh - h > threshold) {
            // The flag reports each state once; repeated shrinks while the keyboard shows stay
            // silent. Only a growth beyond the threshold reports the hide.
            mKeyboardShowing = true;
            // The listener is optional, so size changes are still tracked without one.
            if (mListener != null) {
                mListener.onSoftKeyboardShow();
            }
        } else if (mKeyboardShowing && h - oldh > threshold) {
            mKeyboardShowing = false;
            if (mListener != null) {
                mListener.onSoftKeyboardHide();
            }
        }
    }

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }
}
