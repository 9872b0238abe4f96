/*
 * Saves the animation picked in the drawer's spinner and tells the activity to apply it.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.Preferences.Animation;

class AnimationItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final AnimationSpinnerSetupRunnable parent;
  
  AnimationItemSelectedListener(AnimationSpinnerSetupRunnable parent)
  {
    this.parent = parent;
  }
  
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The spinner position indexes Preferences.Animation.values(), so the spinner entries must
    // follow the enum's declared order.
    Preferences.Animation animation = Preferences.Animation.values()[position];
    
    Preferences.sInstance.setAnimation(animation);
    
    // Applied at once, after the preference is saved.
    parent.fragment.mContext.updateAnimation();
  }
  
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
