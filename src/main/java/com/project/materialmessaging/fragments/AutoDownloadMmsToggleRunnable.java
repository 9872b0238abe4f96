/*
 * Runnable posted by the row click listener; when run, it reaches the fragment through that
 * listener and flips mAutoDownloadMmsSwitch.
 */
package com.project.materialmessaging.fragments;

class AutoDownloadMmsToggleRunnable implements Runnable {

    final AutoDownloadMmsRowClickListener listener;

    AutoDownloadMmsToggleRunnable(AutoDownloadMmsRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mAutoDownloadMmsSwitch.toggle();
    }
}
