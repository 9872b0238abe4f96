/*
 * Reacts to the close-keyboard-on-send switch changing state by storing the new value in the
 * shared Preferences instance and showing the matching hide-keyboard on or off caption.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class CloseKeyboardOnSendCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    CloseKeyboardOnSendCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved on every change, whether the switch itself was tapped or a
        // delayed row toggle flipped it.
        Preferences.sInstance.setCloseKeyboardOnSend(isChecked);
        fragment.mCloseKeyboardOnSendText.setText(isChecked ? fragment.getString(R.string.pref_hide_keyboard_on) : fragment.getString(R.string.pref_hide_keyboard_off));
    }
}
