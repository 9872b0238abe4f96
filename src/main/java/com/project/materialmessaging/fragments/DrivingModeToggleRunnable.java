/*
 * Runnable built with a driving-mode row click listener; when run, it reaches the fragment through
 * that listener and flips mDrivingModeSwitch.
 */
package com.project.materialmessaging.fragments;

class DrivingModeToggleRunnable implements Runnable {

    final DrivingModeRowClickListener listener;

    DrivingModeToggleRunnable(DrivingModeRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mDrivingModeSwitch.toggle();
    }
}
