/*
 * Click on the drawer's driving-mode row; DrivingModeToggleRunnable is posted to the fragment's
 * handler to run 250 ms later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class DrivingModeRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    DrivingModeRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new DrivingModeToggleRunnable(this), 250);
    }
}
