/*
 * Opens the theme spinner's dropdown in code, once the row click's delay has passed.
 */
package com.project.materialmessaging.fragments;

class ThemeSpinnerPerformClickRunnable
  implements Runnable
{
  final ThemeSpinnerRowClickListener parent;
  
  ThemeSpinnerPerformClickRunnable(ThemeSpinnerRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mThemeSpinner.performClick();
  }
}
