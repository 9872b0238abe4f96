package com.project.materialmessaging.fragments;

/**
 * Posted through mHandler so the drawable is set from the handler's thread, not the loader's.
 */
class ThreadFragment$45$1 implements Runnable {
    final /* synthetic */ ThreadFragment$45 this$1;

    ThreadFragment$45$1(ThreadFragment$45 this$1) {
        this.this$1 = this$1;
    }

    public void run() {
        try {
            // Failures are only logged and do not fall back to the default background.
            this.this$1.this$0.mThreadBackground.setImageDrawable(this.this$1.background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
