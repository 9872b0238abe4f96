package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$114$1
  implements Runnable
{
  final NavigationDrawerFragment$114 parent;
  
  NavigationDrawerFragment$114$1(NavigationDrawerFragment$114 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Opens the SIM spinner's dropdown.
   */
  public void run()
  {
    parent.fragment.mSimSpinner.performClick();
  }
}
