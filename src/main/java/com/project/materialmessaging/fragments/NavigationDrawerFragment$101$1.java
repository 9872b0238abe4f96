package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$101$1
  implements Runnable
{
  final NavigationDrawerFragment$101 parent;
  
  NavigationDrawerFragment$101$1(NavigationDrawerFragment$101 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Toggling triggers the repeat switch's checked-change listener.
   */
  public void run()
  {
    parent.fragment.mRepeatSwitch.toggle();
  }
}
