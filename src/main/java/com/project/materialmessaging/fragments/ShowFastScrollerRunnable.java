package com.project.materialmessaging.fragments;

import android.view.View;

import com.project.materialmessaging.utils.AnimationUtils;

/**
 * Shows the fast scroller with a 500 ms fade-in.
 */
class ShowFastScrollerRunnable implements Runnable {
    final /* synthetic */ ThreadFragment this$0;

    ShowFastScrollerRunnable(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // The fast scroller may be null, for example before the view exists, so this runs only
        // when it is set.
        if (this.this$0.mFastScroller != null) {
            this.this$0.mFastScroller.setVisibility(View.VISIBLE);
            AnimationUtils.fadeIn(this.this$0.mFastScroller, 500);
        }
    }
}
