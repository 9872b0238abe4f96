/*
 * Makes a tap anywhere on the theme row open the spinner, posted on the fragment's handler 250 ms
 * later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class ThemeSpinnerRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  ThemeSpinnerRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new ThemeSpinnerPerformClickRunnable(this), 250L);
  }
}
