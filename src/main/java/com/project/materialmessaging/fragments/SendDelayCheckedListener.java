/*
 * Reacts to the send-delay switch changing state: it stores the new value in the shared
 * Preferences instance and then sets the row's caption to the matching on or off string resource.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class SendDelayCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    SendDelayCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved on every change, whether the switch itself or a delayed row
        // toggle flipped it.
        Preferences.sInstance.setSendDelay(isChecked);
        fragment.mSendDelayText.setText(isChecked ? fragment.getString(R.string.pref_send_delay_on) : fragment.getString(R.string.pref_send_delay_off));
    }
}
