/*
 * Handles a tap on the auto-close-on-send row by posting a runnable that toggles the row's switch
 * 250 milliseconds later through the fragment's shared handler.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class AutoCloseOnSendRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    AutoCloseOnSendRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new AutoCloseOnSendToggleRunnable(this), 250);
    }
}
