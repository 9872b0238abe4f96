package com.project.materialmessaging.fragments;

/**
 * Clears the pending send delay before sending, so the delayed send does not fire twice.
 */
class ThreadFragment$5 implements Runnable {
    final /* synthetic */ ThreadFragment this$0;

    ThreadFragment$5(ThreadFragment this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.clearSendDelay();
        this.this$0.sendMessageButtonClick();
    }
}
