package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.utils.Preferences;

class NavigationDrawerFragment$113$1
  implements AdapterView.OnItemSelectedListener
{
  final NavigationDrawerFragment$113 parent;
  
  NavigationDrawerFragment$113$1(NavigationDrawerFragment$113 parent)
  {
    this.parent = parent;
  }
  
  /**
   * The raw spinner position is stored as the SIM index, so entry order must match SIM index
   * order.
   */
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    Preferences.sInstance.setSelectedSimIndex(position);
  }
  
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
