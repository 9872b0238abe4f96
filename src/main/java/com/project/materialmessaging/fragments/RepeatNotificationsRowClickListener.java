/*
 * A tap on the repeat-notifications row posts a toggle of its switch on the drawer's handler, 250
 * ms later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

class RepeatNotificationsRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;
  
  RepeatNotificationsRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View v)
  {
    fragment.mHandler.postDelayed(new RepeatNotificationsToggleRunnable(this), 250L);
  }
}
