/*
 * Handles a tap on the multi-SIM ask-every-send row by posting a runnable on the fragment's shared
 * handler that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class MultiSimAskEverySendRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    MultiSimAskEverySendRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new MultiSimAskEverySendToggleRunnable(this), 250);
    }
}
