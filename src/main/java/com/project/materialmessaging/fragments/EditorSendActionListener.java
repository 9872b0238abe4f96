package com.project.materialmessaging.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Lets the keyboard's send key trigger the same send as tapping the button.
 */
class EditorSendActionListener implements TextView.OnEditorActionListener {
    final ThreadFragment fragment;

    EditorSendActionListener(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * event is not read; only actionId decides.
     */
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean z = false;
        // The send action routes to the send button, so both go
        // through the same send path.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            fragment.mSend.performClick();
            z = true;
        }
        // Returning false for other actions lets the default editor handling run.
        return z;
    }
}
