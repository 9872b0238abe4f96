/*
 * Flips the drawer's keyboard-type switch, as if the user had tapped it.
 */
package com.project.materialmessaging.fragments;

class KeyboardTypeToggleRunnable
  implements Runnable
{
  final KeyboardTypeRowClickListener parent;
  
  KeyboardTypeToggleRunnable(KeyboardTypeRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mKeyboardTypeSwitch.toggle();
  }
}
