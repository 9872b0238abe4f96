/*
 * Stores the SIM picked in the drawer's spinner as its position in the list. Clearing the
 * selection changes nothing. SimSpinnerSetupRunnable installs it.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.utils.Preferences;

class SimItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final SimSpinnerSetupRunnable parent;
  
  SimItemSelectedListener(SimSpinnerSetupRunnable parent)
  {
    this.parent = parent;
  }
  
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The stored index is the spinner position, so it depends on the order of the spinner's items.
    Preferences.sInstance.setSelectedSimIndex(position);
  }
  
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
