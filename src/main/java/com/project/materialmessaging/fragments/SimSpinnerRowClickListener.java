/*
 * A tap on the SIM row posts a click on the drawer's SIM spinner 250 ms later, so its choices
 * open.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class SimSpinnerRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  SimSpinnerRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new SimSpinnerPerformClickRunnable(this), 250L);
  }
}
