package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$109
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$109(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Attaches the animation listener only when the spinner exists.
   */
  public void run()
  {
    if (fragment.mAnimationSpinner != null) {
      fragment.mAnimationSpinner.setOnItemSelectedListener(new NavigationDrawerFragment$109$1(this));
    }
  }
}
