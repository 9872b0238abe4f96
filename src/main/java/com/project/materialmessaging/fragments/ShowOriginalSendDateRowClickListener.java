/*
 * Handles a tap on the show-original-send-date row by posting a runnable on the fragment's shared
 * handler that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class ShowOriginalSendDateRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    ShowOriginalSendDateRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new ShowOriginalSendDateToggleRunnable(this), 250);
    }
}
