package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$107
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$107(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Attaches the listener in a posted runnable; skipped if the spinner is absent.
   */
  public void run()
  {
    if (fragment.mFontSpinner != null) {
      fragment.mFontSpinner.setOnItemSelectedListener(new NavigationDrawerFragment$107$1(this));
    }
  }
}
