/*
 * Runnable posted by the row click listener; when run, it reaches the fragment through that
 * listener and flips mSentToastSwitch.
 */
package com.project.materialmessaging.fragments;

class SentToastToggleRunnable implements Runnable {

    final SentToastRowClickListener listener;

    SentToastToggleRunnable(SentToastRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mSentToastSwitch.toggle();
    }
}
