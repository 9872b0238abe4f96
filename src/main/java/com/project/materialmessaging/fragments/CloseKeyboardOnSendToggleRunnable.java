/*
 * Runnable posted by the row click listener; when run, it reaches the fragment through that
 * listener and flips mCloseKeyboardOnSendSwitch.
 */
package com.project.materialmessaging.fragments;

class CloseKeyboardOnSendToggleRunnable implements Runnable {

    final CloseKeyboardOnSendRowClickListener listener;

    CloseKeyboardOnSendToggleRunnable(CloseKeyboardOnSendRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mCloseKeyboardOnSendSwitch.toggle();
    }
}
