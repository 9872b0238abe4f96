/*
 * Stores the chosen app tint and then recreates the fragment's activity.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.Preferences.AppTint;

class AppTintItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final AppTintSpinnerSetupRunnable parent;
  
  AppTintItemSelectedListener(AppTintSpinnerSetupRunnable parent)
  {
    this.parent = parent;
  }
  
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The spinner position is used as an AppTint ordinal, so the spinner's entries must be in the
    // same order as the enum's constants. A position past the last constant throws
    // ArrayIndexOutOfBoundsException.
    Preferences.AppTint tint = Preferences.AppTint.values()[position];
    
    Preferences.sInstance.setAppTint(tint);
    
    parent.fragment.mContext.recreate();
  }
  
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
