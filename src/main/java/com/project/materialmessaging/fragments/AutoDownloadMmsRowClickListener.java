/*
 * Handles a tap on the auto-download-MMS row by posting, on the fragment's shared handler, a
 * runnable that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class AutoDownloadMmsRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    AutoDownloadMmsRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new AutoDownloadMmsToggleRunnable(this), 250);
    }
}
