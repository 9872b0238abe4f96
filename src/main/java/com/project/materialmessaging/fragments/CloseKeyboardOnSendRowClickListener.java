/*
 * Handles a tap on the close-keyboard-on-send row by posting a runnable on the fragment's shared
 * handler that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class CloseKeyboardOnSendRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    CloseKeyboardOnSendRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new CloseKeyboardOnSendToggleRunnable(this), 250);
    }
}
