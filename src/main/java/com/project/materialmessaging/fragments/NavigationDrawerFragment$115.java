package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$115
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$115(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Attaches the theme listener only when the spinner exists.
   */
  public void run()
  {
    if (fragment.mThemeSpinner != null) {
      fragment.mThemeSpinner.setOnItemSelectedListener(new NavigationDrawerFragment$115$1(this));
    }
  }
}
