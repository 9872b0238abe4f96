/*
 * Reacts to the call-confirm switch changing state: it saves the new value in the shared
 * Preferences instance and then sets the row's caption to the matching on or off string resource.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class CallConfirmCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    CallConfirmCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written before the caption changes, and this happens for taps on the
        // switch itself and for delayed toggles alike.
        Preferences.sInstance.setCallConfirm(isChecked);
        fragment.mCallConfirmText.setText(isChecked ? fragment.getString(R.string.pref_call_confirm_on) : fragment.getString(R.string.pref_call_confirm_off));
    }
}
