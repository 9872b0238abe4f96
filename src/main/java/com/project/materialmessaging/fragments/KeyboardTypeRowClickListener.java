/*
 * Click on the keyboard-type row of the drawer; the switch is toggled 250 ms later through the
 * fragment's handler.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class KeyboardTypeRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  KeyboardTypeRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new KeyboardTypeToggleRunnable(this), 250L);
  }
}
