/*
 * Runnable posted by the row click listener; when run, it reaches back to the fragment through
 * that listener and flips mShowOriginalSendDateSwitch.
 */
package com.project.materialmessaging.fragments;

class ShowOriginalSendDateToggleRunnable implements Runnable {

    final ShowOriginalSendDateRowClickListener listener;

    ShowOriginalSendDateToggleRunnable(ShowOriginalSendDateRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mShowOriginalSendDateSwitch.toggle();
    }
}
