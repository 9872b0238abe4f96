/*
 * Opens the drawer's SIM spinner as if it had been tapped; the row listener posts it with a 250 ms
 * delay.
 */
package com.project.materialmessaging.fragments;

class SimSpinnerPerformClickRunnable
  implements Runnable
{
  final SimSpinnerRowClickListener parent;
  
  SimSpinnerPerformClickRunnable(SimSpinnerRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mSimSpinner.performClick();
  }
}
