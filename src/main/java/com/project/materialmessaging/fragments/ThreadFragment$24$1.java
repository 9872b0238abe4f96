package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.Preferences;

class ThreadFragment$24$1
  implements Runnable
{
  final ThreadFragment$24 this$1;
  final int val$position;

  ThreadFragment$24$1(ThreadFragment$24 this$1, int position)
  {
    this.this$1 = this$1;
    this.val$position = position;
  }

  /**
   * The thread's vibration-pattern choice: the popup closes, position 0 clears the thread's own
   * pattern, other positions index VibrationPattern.values().
   */
  public void run()
  {
    this$1.this$0.mActivity.closePopupWindow();
    if (val$position == 0) {
      Preferences.sInstance.clearThreadSpecificVibrationPattern(this$1.this$0.mThread.id);
    } else {
      Preferences.sInstance.setThreadSpecificVibrationPattern(this$1.this$0.mActivity, this$1.this$0.mThread.id, Preferences.VibrationPattern.values()[val$position]);
    }
  }
}
