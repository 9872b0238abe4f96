package com.project.materialmessaging.fragments;

import android.view.View;

class NavigationDrawerFragment$105
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  NavigationDrawerFragment$105(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Clicking the row toggles the keyboard switch after a 250 ms delay.
   */
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new NavigationDrawerFragment$105$1(this), 250L);
  }
}
