/*
 * Runnable posted by the row click listener; when run, it reaches back to the fragment through
 * that listener and flips mMessageLengthCounterSwitch.
 */
package com.project.materialmessaging.fragments;

class MessageLengthCounterToggleRunnable implements Runnable {

    final MessageLengthCounterRowClickListener listener;

    MessageLengthCounterToggleRunnable(MessageLengthCounterRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mMessageLengthCounterSwitch.toggle();
    }
}
