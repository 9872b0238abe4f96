package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$116$1
  implements Runnable
{
  final NavigationDrawerFragment$116 parent;
  
  NavigationDrawerFragment$116$1(NavigationDrawerFragment$116 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Opens the theme spinner's dropdown.
   */
  public void run()
  {
    parent.fragment.mThemeSpinner.performClick();
  }
}
