package com.project.materialmessaging.fragments;

import android.view.View;

class NavigationDrawerFragment$10
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;

  NavigationDrawerFragment$10(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * A tap on the smiley-to-emoji row toggles its switch 250 ms later.
   */
  public void onClick(View view)
  {
    fragment.mHandler.postDelayed(new NavigationDrawerFragment$10$1(this), 250L);
  }
}
