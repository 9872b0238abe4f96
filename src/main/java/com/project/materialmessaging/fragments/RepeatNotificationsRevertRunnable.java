package com.project.materialmessaging.fragments;

import android.app.AlertDialog;

import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;

class RepeatNotificationsRevertRunnable
  implements Runnable
{
  final RepeatNotificationsCheckedListener parent;
  
  RepeatNotificationsRevertRunnable(RepeatNotificationsCheckedListener parent)
  {
    this.parent = parent;
  }
  
  /**
   * Reverts the repeat setting to off and shows the explanatory dialog, so the switch never stays
   * on while the lockscreen option is set.
   */
  public void run()
  {
    Preferences.sInstance.setRepeatNotifications(false);
    parent.fragment.mRepeatText.setText(parent.fragment.getString(2131296555));
    // Setting the switch unchecked re-enters the checked-change listener with false, which stores
    // false again.
    parent.fragment.mRepeatSwitch.setChecked(false);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.mContext, 2131623948);
    builder.setTitle(2131296515);
    builder.setMessage(2131296542);
    builder.setPositiveButton(17039370, null);
    DialogUtils.createShow(builder);
  }
}
