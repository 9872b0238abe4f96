/*
 * Shows the thread fragment's fast scroller and fades it in over 500 ms; when the scroller is null
 * it does nothing.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

import com.project.materialmessaging.utils.AnimationUtils;

class ShowFastScrollerRunnable implements Runnable {
    final ThreadFragment fragment;

    ShowFastScrollerRunnable(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.mFastScroller != null) {
            fragment.mFastScroller.setVisibility(View.VISIBLE);
            AnimationUtils.fadeIn(fragment.mFastScroller, 500);
        }
    }
}
