/*
 * Reacts to the overlay-theming switch changing state: it saves the value, updates the caption to
 * the on or off string, and then schedules a recreate of the fragment's context 250 milliseconds
 * later through the shared handler.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class OverlaysThemingCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    OverlaysThemingCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.sInstance.setOverlaysTheming(isChecked);
        fragment.mOverlayThemingText.setText(isChecked ? fragment.getString(R.string.pref_overlay_theming_on) : fragment.getString(R.string.pref_overlay_theming_off));
        // A new recreate runnable is posted on every change, so flipping the switch twice in quick
        // succession queues two recreates.
        fragment.mHandler.postDelayed(new OverlaysThemingRecreateRunnable(this), 250);
    }
}
