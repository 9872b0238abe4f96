/*
 * Reacts to the message-length-counter switch changing state: it stores the new value in the
 * shared Preferences instance and then sets the row's caption to the matching on or off string
 * resource.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class MessageLengthCounterCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    MessageLengthCounterCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written on every change, whether the switch itself was tapped or a
        // delayed toggle from the row listener flipped it.
        Preferences.sInstance.setMessageLengthCounter(isChecked);
        fragment.mMessageLengthCounterText.setText(isChecked ? fragment.getString(R.string.pref_length_counter_on) : fragment.getString(R.string.pref_length_counter_off));
    }
}
