/*
 * Chooses the background drawable for the current app tint and sets it on the thread background
 * view.
 */
package com.project.materialmessaging.fragments;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class DefaultBackgroundRunnable implements Runnable {
    Drawable background;
    final ThreadFragment fragment;

    DefaultBackgroundRunnable(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Context.getDrawable(int) exists only from API 21; the annotation quiets lint but adds no
     * runtime check.
     */
    @TargetApi(21)
    public void run() {
        // Each of the five listed tints maps to its own drawable. A tint with no case here leaves
        // background as it was, which is null on the first run.
        switch (Preferences.sInstance.getAppTint()) {
            case DARK:
                this.background = fragment.mActivity.getDrawable(R.drawable.background_dark);
                break;
            case DARK_GRAY:
                this.background = fragment.mActivity.getDrawable(R.drawable.background_dark_gray);
                break;
            case GRAY:
                this.background = fragment.mActivity.getDrawable(R.drawable.background_gray);
                break;
            case LIGHT:
                this.background = fragment.mActivity.getDrawable(R.drawable.background);
                break;
            case LIGHT_GRAY:
                this.background = fragment.mActivity.getDrawable(R.drawable.background_light_gray);
                break;
        }
        try {
            // An exception from the view, for example when it is null, is printed rather than
            // thrown.
            fragment.mThreadBackground.setImageDrawable(this.background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
