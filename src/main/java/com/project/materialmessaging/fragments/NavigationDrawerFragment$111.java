package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$111
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$111(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Attaches the tint listener only when the spinner exists.
   */
  public void run()
  {
    if (fragment.mAppTintSpinner != null) {
      fragment.mAppTintSpinner.setOnItemSelectedListener(new NavigationDrawerFragment$111$1(this));
    }
  }
}
