/*
 * Runnable posted by the row click listener; when run, it reaches back through that listener to
 * the fragment and flips mAtopLockscreenScreenOnSwitch.
 */
package com.project.materialmessaging.fragments;

class AtopLockscreenScreenOnToggleRunnable implements Runnable {

    final AtopLockscreenScreenOnRowClickListener listener;

    AtopLockscreenScreenOnToggleRunnable(AtopLockscreenScreenOnRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mAtopLockscreenScreenOnSwitch.toggle();
    }
}
