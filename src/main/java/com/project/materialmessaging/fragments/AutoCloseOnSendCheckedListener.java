/*
 * Reacts to the auto-close-on-send switch changing state: it stores the new value in the shared
 * Preferences instance, then sets the row's caption to the matching on or off string resource.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class AutoCloseOnSendCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    AutoCloseOnSendCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written on every change, including changes caused by a delayed toggle
        // from the row click listener.
        Preferences.sInstance.setAutoCloseOnSend(isChecked);
        fragment.mAutoCloseOnSendText.setText(isChecked ? fragment.getString(R.string.pref_auto_back_on) : fragment.getString(R.string.pref_auto_back_off));
    }
}
