/*
 * Reacts to the auto-download-MMS switch changing state by saving the new value in the shared
 * Preferences instance and showing the matching on or off caption in the fragment's text view.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class AutoDownloadMmsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    AutoDownloadMmsCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.sInstance.setAutoDownloadMms(isChecked);
        // A true value selects pref_auto_download_mms_on and a false value selects
        // pref_auto_download_mms_off as the caption.
        fragment.mAutoDownloadMmsText.setText(isChecked ? fragment.getString(R.string.pref_auto_download_mms_on) :
                fragment.getString(R.string.pref_auto_download_mms_off));
    }
}
