package com.project.materialmessaging.fragments;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

/**
 * Picks the built-in background that matches the app tint preference.
 */
class ThreadFragment$46 implements Runnable {
    Drawable background;
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$46(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Context.getDrawable(int) requires API 21.
     */
    @TargetApi(21)
    public void run() {
        // If the tint matches none of these cases, background stays null or keeps its previous
        // value, and that is what gets set below.
        switch (Preferences.sInstance.getAppTint()) {
            case DARK:
                this.background = this.this$0.mActivity.getDrawable(R.drawable.background_dark);
                break;
            case DARK_GRAY:
                this.background = this.this$0.mActivity.getDrawable(R.drawable.background_dark_gray);
                break;
            case GRAY:
                this.background = this.this$0.mActivity.getDrawable(R.drawable.background_gray);
                break;
            case LIGHT:
                this.background = this.this$0.mActivity.getDrawable(R.drawable.background);
                break;
            case LIGHT_GRAY:
                this.background = this.this$0.mActivity.getDrawable(R.drawable.background_light_gray);
                break;
        }
        try {
            // A failure while setting the drawable is only logged.
            this.this$0.mThreadBackground.setImageDrawable(this.background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
