/*
 * Handles a tap on the swipe-notification mark-as-read row by posting a runnable on the fragment's
 * shared handler that toggles the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class SwipeNotificationMarkAsReadRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    SwipeNotificationMarkAsReadRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mHandler.postDelayed(new SwipeNotificationMarkAsReadToggleRunnable(this), 250);
    }
}
