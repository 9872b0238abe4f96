package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$105$1
  implements Runnable
{
  final NavigationDrawerFragment$105 parent;
  
  NavigationDrawerFragment$105$1(NavigationDrawerFragment$105 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Toggling triggers the keyboard switch's checked-change listener.
   */
  public void run()
  {
    parent.fragment.mKeyboardTypeSwitch.toggle();
  }
}
