/*
 * Handles a tap on the swap-delete-for-mark-read row by posting a runnable on the fragment's
 * shared handler that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class SwapDeleteForMarkReadRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    SwapDeleteForMarkReadRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new SwapDeleteForMarkReadToggleRunnable(this), 250);
    }
}
