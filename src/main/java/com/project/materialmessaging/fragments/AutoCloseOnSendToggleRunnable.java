/*
 * Runnable posted by the row click listener; when run, it flips the fragment's
 * mAtopAutoCloseOnSendSwitch reached through that listener.
 */
package com.project.materialmessaging.fragments;

class AutoCloseOnSendToggleRunnable implements Runnable {

    final AutoCloseOnSendRowClickListener listener;

    AutoCloseOnSendToggleRunnable(AutoCloseOnSendRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mAutoCloseOnSendSwitch.toggle();
    }
}
