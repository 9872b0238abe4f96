/*
 * Runnable posted by the row click listener; when run, it reaches back to the fragment through
 * that listener and flips mSwipeNotificationMarkAsReadSwitch.
 */
package com.project.materialmessaging.fragments;

class SwipeNotificationMarkAsReadToggleRunnable implements Runnable {

    final SwipeNotificationMarkAsReadRowClickListener listener;

    SwipeNotificationMarkAsReadToggleRunnable(SwipeNotificationMarkAsReadRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mSwipeNotificationMarkAsReadSwitch.toggle();
    }
}
