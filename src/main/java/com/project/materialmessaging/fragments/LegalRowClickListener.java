/*
 * Click on the legal row of the navigation drawer; the dialog is built and shown 250 ms later on
 * the fragment's handler.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class LegalRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  LegalRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new LegalDialogRunnable(this), 250L);
  }
}
