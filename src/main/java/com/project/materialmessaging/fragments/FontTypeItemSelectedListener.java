/*
 * Applies a font picked in the drawer's spinner. It stores the font in Preferences and empties the
 * conversation cache. FontTypeRecreateRunnable then recreates the activity 250 ms later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.Preferences.FontType;

class FontTypeItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final FontTypeSpinnerSetupRunnable parent;
  
  FontTypeItemSelectedListener(FontTypeSpinnerSetupRunnable parent)
  {
    this.parent = parent;
  }
  
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The spinner position indexes FontType.values(), so the entries must follow the enum's
    // declaration order; e.g. position 1 maps to the second constant.
    Preferences.FontType fontType = Preferences.FontType.values()[position];
    Preferences.sInstance.setFontType(fontType);
    ConversationsCache.sInstance.clear();
    parent.fragment.mHandler.postDelayed(new FontTypeRecreateRunnable(this), 250L);
  }
  
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
