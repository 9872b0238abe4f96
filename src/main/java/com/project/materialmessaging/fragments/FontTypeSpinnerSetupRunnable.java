/*
 * Attaches the font selection listener to the drawer's spinner, and does nothing if the spinner is
 * not there.
 */
package com.project.materialmessaging.fragments;

class FontTypeSpinnerSetupRunnable
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  FontTypeSpinnerSetupRunnable(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void run()
  {
    if (fragment.mFontSpinner != null) {
      fragment.mFontSpinner.setOnItemSelectedListener(new FontTypeItemSelectedListener(this));
    }
  }
}
