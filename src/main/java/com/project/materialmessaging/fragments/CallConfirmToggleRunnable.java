/*
 * Runnable posted by the row click listener; when run, it follows that listener back to the
 * fragment and flips mCallConfirmSwitch.
 */
package com.project.materialmessaging.fragments;

class CallConfirmToggleRunnable implements Runnable {

    final CallConfirmRowClickListener listener;

    CallConfirmToggleRunnable(CallConfirmRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mCallConfirmSwitch.toggle();
    }
}
