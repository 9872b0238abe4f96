package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$103$1
  implements Runnable
{
  final NavigationDrawerFragment$103 parent;
  
  NavigationDrawerFragment$103$1(NavigationDrawerFragment$103 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Toggling triggers the privacy switch's checked-change listener.
   */
  public void run()
  {
    parent.fragment.mPrivacyModeSwitch.toggle();
  }
}
