/*
 * Click on the font row of the navigation drawer: the font spinner is clicked 250 ms later through
 * the fragment's handler.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class FontTypeSpinnerRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  FontTypeSpinnerRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new FontTypeSpinnerPerformClickRunnable(this), 250L);
  }
}
