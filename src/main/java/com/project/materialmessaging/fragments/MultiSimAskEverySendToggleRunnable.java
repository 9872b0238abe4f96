/*
 * Runnable posted by the row click listener; when run, it reaches back to the fragment through
 * that listener and flips mMultiSimAskEverySendSwitch.
 */
package com.project.materialmessaging.fragments;

class MultiSimAskEverySendToggleRunnable implements Runnable {

    final MultiSimAskEverySendRowClickListener listener;

    MultiSimAskEverySendToggleRunnable(MultiSimAskEverySendRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mMultiSimAskEverySendSwitch.toggle();
    }
}
