package com.project.materialmessaging.fragments;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Loads a per-thread custom background from app files. If it is missing or fails to load, it falls
 * back to the default.
 */
class ThreadFragment$45 implements Runnable {
    Drawable background;
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$45(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        try {
            // The file name is "backround" followed by the thread id, spelled as it stands. Any
            // writer of this file must use the same name.
            File file = new File(this.this$0.mActivity.getFilesDir(), "backround" + this.this$0.mThread.id);
            if (file.exists()) {
                this.background = Drawable.createFromPath(file.getAbsolutePath());
                if (this.background != null) {
                    this.this$0.mHandler.post(new ThreadFragment$45$1(this));
                    return;
                }
            }
            // A missing or undecodable file is turned into an exception, so it and a read failure
            // take the same fallback path.
            throw new Exception();
        } catch (Exception e) {
            this.this$0.setDefaultBackground();
        }
    }
}
