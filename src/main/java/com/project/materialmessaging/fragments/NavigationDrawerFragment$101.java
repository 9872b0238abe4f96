package com.project.materialmessaging.fragments;

import android.view.View;

class NavigationDrawerFragment$101
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$101(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Clicking the row toggles the switch after a 250 ms delay instead of immediately.
   */
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new NavigationDrawerFragment$101$1(this), 250L);
  }
}
