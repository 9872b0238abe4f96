package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

/**
 * For a switch whose setting only shows after a rebuild: the activity is recreated 250 ms after
 * the change, so the switch change shows first.
 */
class RecreateAfterChangeListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    RecreateAfterChangeListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is not read here; this listener stores nothing and schedules one recreate per
        // change.
        fragment.mHandler.postDelayed(new RecreateAfterChangeRunnable(this), 250);
    }
}
