/*
 * When run, attaches the theme listener to the drawer's spinner; if the spinner is still null,
 * nothing is attached.
 */
package com.project.materialmessaging.fragments;

class ThemeSpinnerSetupRunnable
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  ThemeSpinnerSetupRunnable(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void run()
  {
    if (fragment.mThemeSpinner != null) {
      fragment.mThemeSpinner.setOnItemSelectedListener(new ThemeItemSelectedListener(this));
    }
  }
}
