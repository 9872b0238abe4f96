/*
 * Flips the drawer's privacy-mode switch; the row's click listener posts it with a 250 ms delay.
 */
package com.project.materialmessaging.fragments;

class PrivacyModeToggleRunnable
  implements Runnable
{
  final PrivacyModeRowClickListener parent;
  
  PrivacyModeToggleRunnable(PrivacyModeRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mPrivacyModeSwitch.toggle();
  }
}
