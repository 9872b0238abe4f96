/*
 * Handles a tap on the call-confirm row by posting a runnable on the fragment's shared handler
 * that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class CallConfirmRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    CallConfirmRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new CallConfirmToggleRunnable(this), 250);
    }
}
