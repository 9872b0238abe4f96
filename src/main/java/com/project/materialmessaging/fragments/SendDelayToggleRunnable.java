/*
 * Runnable posted by the row click listener; when run, it reaches the fragment through that
 * listener and flips mSendDelaySwitch.
 */
package com.project.materialmessaging.fragments;

class SendDelayToggleRunnable implements Runnable {

    final SendDelayRowClickListener listener;

    SendDelayToggleRunnable(SendDelayRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mSendDelaySwitch.toggle();
    }
}
