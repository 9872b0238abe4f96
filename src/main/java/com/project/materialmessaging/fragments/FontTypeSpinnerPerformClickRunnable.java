/*
 * Opens the drawer's font spinner by performing a click on it; FontTypeSpinnerRowClickListener
 * posts this with a delay.
 */
package com.project.materialmessaging.fragments;

class FontTypeSpinnerPerformClickRunnable
  implements Runnable
{
  final FontTypeSpinnerRowClickListener parent;
  
  FontTypeSpinnerPerformClickRunnable(FontTypeSpinnerRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mFontSpinner.performClick();
  }
}
