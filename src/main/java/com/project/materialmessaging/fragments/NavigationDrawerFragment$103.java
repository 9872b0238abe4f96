package com.project.materialmessaging.fragments;

import android.view.View;

class NavigationDrawerFragment$103
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$103(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Clicking the row toggles the privacy switch after a 250 ms delay.
   */
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new NavigationDrawerFragment$103$1(this), 250L);
  }
}
