package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

/**
 * After each cursor change, the scrollbar is shown again.
 */
class ThreadFragment$54 implements CursorChangeCallback {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$54(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void onCursorChanged() {
        this.this$0.showScrollbar();
    }
}
