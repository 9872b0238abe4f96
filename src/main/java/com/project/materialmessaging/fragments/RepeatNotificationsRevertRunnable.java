/*
 * Undoes an attempt to turn on repeat notifications: stores off, shows the off label, unchecks the
 * switch, then shows a note that quick reply atop the lockscreen must be disabled first.
 */
package com.project.materialmessaging.fragments;

import android.app.AlertDialog;

import com.project.materialmessaging.R;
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
  
  public void run()
  {
    Preferences.sInstance.setRepeatNotifications(false);
    parent.fragment.mRepeatText.setText(parent.fragment.getString(R.string.repeat_notifications_off));
    // The preference and label are set before the switch, so all three agree when the note
    // appears.
    parent.fragment.mRepeatSwitch.setChecked(false);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.mContext, R.style.AlertDialogTheme);
    builder.setTitle(R.string.note);
    builder.setMessage(R.string.quick_reply_atop_lockscreen_must_be_disabled);
    // With a null listener, OK just closes the note.
    builder.setPositiveButton(android.R.string.ok, null);
    DialogUtils.createShow(builder);
  }
}
