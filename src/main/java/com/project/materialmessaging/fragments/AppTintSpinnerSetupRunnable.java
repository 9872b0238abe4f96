/*
 * Sets the listener for the fragment's app tint spinner when this runnable runs.
 */
package com.project.materialmessaging.fragments;

class AppTintSpinnerSetupRunnable
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  AppTintSpinnerSetupRunnable(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void run()
  {
    // The spinner may not exist yet, so a null spinner is skipped and no listener is set.
    if (fragment.mAppTintSpinner != null) {
      fragment.mAppTintSpinner.setOnItemSelectedListener(new AppTintItemSelectedListener(this));
    }
  }
}
