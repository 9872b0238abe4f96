/*
 * Opens the fragment's app tint spinner as if it had been tapped, when run from the row's delayed
 * post.
 */
package com.project.materialmessaging.fragments;

class AppTintSpinnerPerformClickRunnable
  implements Runnable
{
  final AppTintSpinnerRowClickListener parent;
  
  AppTintSpinnerPerformClickRunnable(AppTintSpinnerRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mAppTintSpinner.performClick();
  }
}
