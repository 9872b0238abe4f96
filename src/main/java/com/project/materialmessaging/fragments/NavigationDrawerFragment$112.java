package com.project.materialmessaging.fragments;

import android.view.View;

class NavigationDrawerFragment$112
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$112(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Clicking the row opens the spinner after a 250 ms delay.
   */
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new NavigationDrawerFragment$112$1(this), 250L);
  }
}
