/*
 * Opens the drawer's animation spinner by simulating a click on it; it runs later through the
 * fragment's handler.
 */
package com.project.materialmessaging.fragments;

class AnimationSpinnerPerformClickRunnable
  implements Runnable
{
  final AnimationSpinnerRowClickListener parent;
  
  AnimationSpinnerPerformClickRunnable(AnimationSpinnerRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mAnimationSpinner.performClick();
  }
}
