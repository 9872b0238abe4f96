/*
 * Handles the repeat-notifications switch. Turning it on while the atop-lockscreen preference is
 * set is refused, and a revert runnable runs 250 ms later. Any other change is stored and the
 * label updated.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class RepeatNotificationsCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final NavigationDrawerFragment fragment;
  
  RepeatNotificationsCheckedListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onCheckedChanged(CompoundButton view, boolean isChecked)
  {
    // Example: checked true with atopLockscreen true stores nothing here; the revert runnable then
    // stores off. Checked false always takes the else branch.
    if ((isChecked) && (Preferences.sInstance.atopLockscreen())) {
      fragment.mHandler.postDelayed(new RepeatNotificationsRevertRunnable(this), 250L);
    } else {
      Preferences.sInstance.setRepeatNotifications(isChecked);
      fragment.mRepeatText.setText(isChecked ? fragment.getString(R.string.repeat_notifications_on) : fragment.getString(R.string.repeat_notifications_off));
    }
  }
}
