/*
 * Handles a tap on the font-size row by posting, on the fragment's shared handler, a runnable that
 * clicks the spinner 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class FontSizeSpinnerRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    FontSizeSpinnerRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new FontSizeSpinnerPerformClickRunnable(this), 250);
    }
}
