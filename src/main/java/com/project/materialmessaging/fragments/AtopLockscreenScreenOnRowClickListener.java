/*
 * Handles a tap on the atop-lockscreen screen-on row by posting a toggle runnable on the
 * fragment's shared handler, which flips the row's switch 250 milliseconds later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class AtopLockscreenScreenOnRowClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    AtopLockscreenScreenOnRowClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each tap posts its own runnable, so two quick taps flip the switch twice.
        fragment.mHandler.postDelayed(new AtopLockscreenScreenOnToggleRunnable(this), 250);
    }
}
