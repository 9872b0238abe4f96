/*
 * Sets the listener for the fragment's animation spinner when this runnable runs.
 */
package com.project.materialmessaging.fragments;

class AnimationSpinnerSetupRunnable
  implements Runnable
{
  final NavigationDrawerFragment fragment;
  
  AnimationSpinnerSetupRunnable(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void run()
  {
    // The spinner may not exist yet, so a null spinner is skipped and no listener is set.
    if (fragment.mAnimationSpinner != null) {
      fragment.mAnimationSpinner.setOnItemSelectedListener(new AnimationItemSelectedListener(this));
    }
  }
}
