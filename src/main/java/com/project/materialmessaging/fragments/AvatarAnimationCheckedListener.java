/*
 * Saves the avatar animation switch each time it is toggled and sets the label beside it to the
 * matching on or off string.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class AvatarAnimationCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final NavigationDrawerFragment fragment;
  
  AvatarAnimationCheckedListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onCheckedChanged(CompoundButton view, boolean isChecked)
  {
    Preferences.sInstance.setAvatarAnimation(isChecked);
    // The label is chosen from isChecked itself and does not re-read the preference just written.
    fragment.mAvatarAnimationText.setText(isChecked ? fragment.getString(R.string.avatar_animation_on) : fragment.getString(R.string.avatar_animation_off));
  }
}
