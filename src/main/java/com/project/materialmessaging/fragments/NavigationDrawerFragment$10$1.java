package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$10$1
  implements Runnable
{
  final NavigationDrawerFragment$10 parent;
  
  NavigationDrawerFragment$10$1(NavigationDrawerFragment$10 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Toggling fires the switch's own checked-change listener, which does the actual work.
   */
  public void run()
  {
    parent.fragment.mSmileyToEmojiSwitch.toggle();
  }
}
