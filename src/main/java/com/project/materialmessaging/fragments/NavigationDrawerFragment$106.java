package com.project.materialmessaging.fragments;

import android.view.View;

class NavigationDrawerFragment$106
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$106(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Clicking opens the dialog after a 250 ms delay.
   */
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new NavigationDrawerFragment$106$1(this), 250L);
  }
}
