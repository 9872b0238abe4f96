/*
 * Flips the drawer's repeat-notifications switch; the row's click listener posts it with a 250 ms
 * delay.
 */
package com.project.materialmessaging.fragments;

class RepeatNotificationsToggleRunnable
  implements Runnable
{
  final RepeatNotificationsRowClickListener parent;
  
  RepeatNotificationsToggleRunnable(RepeatNotificationsRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mRepeatSwitch.toggle();
  }
}
