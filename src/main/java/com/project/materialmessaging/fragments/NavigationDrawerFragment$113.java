package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$113
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$113(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Attaches the SIM listener only when the spinner exists.
   */
  public void run()
  {
    if (fragment.mSimSpinner != null) {
      fragment.mSimSpinner.setOnItemSelectedListener(new NavigationDrawerFragment$113$1(this));
    }
  }
}
