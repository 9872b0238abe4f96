/*
 * Presses back on the fragment's activity; it is posted after scheduling from a screen that is not
 * an existing thread.
 */
package com.project.materialmessaging.fragments;

class ScheduledBackRunnable
  implements Runnable
{
  final ScheduleMessageRunnable parent;

  ScheduledBackRunnable(ScheduleMessageRunnable parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    parent.fragment.mActivity.onBackPressed();
  }
}
