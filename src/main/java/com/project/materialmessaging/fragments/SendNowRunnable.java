/*
 * Skips the pending send delay: clears it on the thread fragment, then sends as if the send button
 * had been pressed.
 */
package com.project.materialmessaging.fragments;

class SendNowRunnable implements Runnable {
    final ThreadFragment fragment;

    SendNowRunnable(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.clearSendDelay();
        fragment.sendMessageButtonClick();
    }
}
