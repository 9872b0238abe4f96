/*
 * Keeps the keyboard-type preference and its label in step with the drawer switch: checked selects
 * the smiley keyboard, unchecked the space keyboard.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class KeyboardTypeCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final NavigationDrawerFragment fragment;
  
  KeyboardTypeCheckedListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onCheckedChanged(CompoundButton view, boolean isChecked)
  {
    // Both this line and the next key off isChecked, so the stored value and the shown text match
    // after each change.
    Preferences.sInstance.setKeyboardType(isChecked ? Preferences.sInstance.getSmileyKeyboard() : Preferences.sInstance.getSpaceKeyboard());
    fragment.mKeyboardTypeText.setText(isChecked ? fragment.getString(R.string.keyboard_type_smiley) : fragment.getString(R.string.keyboard_type_space));
  }
}
