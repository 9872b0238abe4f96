package com.project.materialmessaging.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

class ThreadFragment$9 implements TextView.OnEditorActionListener {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$9(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean z = false;
        // Action id 4 is EditorInfo.IME_ACTION_SEND. It routes to the send button, so both go
        // through the same send path.
        if (actionId == 4) {
            this.this$0.mSend.performClick();
            z = true;
        }
        // Returning false for other actions lets the default editor handling run.
        return z;
    }
}
