/*
 * A tap anywhere on the privacy-mode row posts a toggle of the drawer's privacy switch, 250 ms
 * later on the fragment's handler.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class PrivacyModeRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  PrivacyModeRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new PrivacyModeToggleRunnable(this), 250L);
  }
}
