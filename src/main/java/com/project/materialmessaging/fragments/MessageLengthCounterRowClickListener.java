/*
 * Handles a tap on the message-length-counter row by posting a runnable on the fragment's shared
 * handler that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class MessageLengthCounterRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    MessageLengthCounterRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new MessageLengthCounterToggleRunnable(this), 250);
    }
}
