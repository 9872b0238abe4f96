/*
 * Attaches the SIM selection listener to the drawer's spinner when run; skips this if the spinner
 * is null.
 */
package com.project.materialmessaging.fragments;

class SimSpinnerSetupRunnable
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  SimSpinnerSetupRunnable(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void run()
  {
    if (fragment.mSimSpinner != null) {
      fragment.mSimSpinner.setOnItemSelectedListener(new SimItemSelectedListener(this));
    }
  }
}
