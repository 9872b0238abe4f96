/*
 * Reacts to the multi-SIM ask-every-send switch changing state: it stores the new value in the
 * shared Preferences instance and then shows the matching on or off caption in the fragment's text
 * view.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class MultiSimAskEverySendCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    MultiSimAskEverySendCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved on every change, including changes caused by the delayed toggle
        // that the row click listener posts.
        Preferences.sInstance.setMultiSimAskEverySend(isChecked);
        fragment.mMultiSimAskEverySendText.setText(isChecked ? fragment.getString(R.string.pref_multi_sim_every_send_on) : fragment.getString(R.string.pref_multi_sim_every_send_off));
    }
}
