package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$108$1
  implements Runnable
{
  final NavigationDrawerFragment$108 parent;
  
  NavigationDrawerFragment$108$1(NavigationDrawerFragment$108 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Opens the font spinner's dropdown.
   */
  public void run()
  {
    parent.fragment.mFontSpinner.performClick();
  }
}
