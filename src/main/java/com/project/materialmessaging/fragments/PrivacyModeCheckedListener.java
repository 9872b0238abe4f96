/*
 * Handles the privacy-mode switch: stores the new setting, shows the matching on or off label in
 * the drawer, then has the drawer run initIncludeWatches again.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class PrivacyModeCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final NavigationDrawerFragment fragment;
  
  PrivacyModeCheckedListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onCheckedChanged(CompoundButton view, boolean isChecked)
  {
    Preferences.sInstance.setPrivacyMode(isChecked);
    fragment.mPrivacyModeText.setText(isChecked ? fragment.getString(R.string.privacy_mode_on) : fragment.getString(R.string.privacy_mode_off));
    // Called only after the preference has been stored above.
    fragment.initIncludeWatches();
  }
}
