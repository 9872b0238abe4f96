package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$112$1
  implements Runnable
{
  final NavigationDrawerFragment$112 parent;
  
  NavigationDrawerFragment$112$1(NavigationDrawerFragment$112 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Opens the tint spinner's dropdown.
   */
  public void run()
  {
    parent.fragment.mAppTintSpinner.performClick();
  }
}
