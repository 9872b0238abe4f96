package com.project.materialmessaging.fragments;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Loads a per-thread custom background from app files. If it is missing or fails to load, it falls
 * back to the default.
 */
class CustomBackgroundRunnable implements Runnable {
    /**
     * Written here and read by CustomBackgroundSetRunnable through its parent reference.
     */
    Drawable background;
    final ThreadFragment fragment;

    CustomBackgroundRunnable(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        try {
            // The file name is "backround" followed by the thread id, spelled as it stands. Any
            // writer of this file must use the same name.
            File file = new File(fragment.mActivity.getFilesDir(), "backround" + fragment.mThread.id);
            if (file.exists()) {
                this.background = Drawable.createFromPath(file.getAbsolutePath());
                if (this.background != null) {
                    // The return skips the throw below, so on success the default background is
                    // not set.
                    fragment.mHandler.post(new CustomBackgroundSetRunnable(this));
                    return;
                }
            }
            // A missing or undecodable file is turned into an exception, so it and a read failure
            // take the same fallback path.
            throw new Exception();
        } catch (Exception e) {
            // Called on the thread that runs this runnable, not posted through mHandler.
            fragment.setDefaultBackground();
        }
    }
}
