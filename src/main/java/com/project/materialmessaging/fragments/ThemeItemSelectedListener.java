/*
 * Applies the theme picked in the spinner: it stores the theme, refreshes the widget, drops cached
 * conversations and recreates the activity so everything redraws in the new theme.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.Preferences.Theme;

class ThemeItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final ThemeSpinnerSetupRunnable parent;
  
  ThemeItemSelectedListener(ThemeSpinnerSetupRunnable parent)
  {
    this.parent = parent;
  }
  
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The position maps to a Theme by declaration order, so the spinner entries must follow that
    // order.
    Preferences.Theme theme = Preferences.Theme.values()[position];
    Preferences.sInstance.setTheme(theme);
    MmsWidgetProvider.updateWidget(parent.fragment.mContext);
    ConversationsCache.sInstance.clear();
    parent.fragment.mContext.recreate();
  }
  
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
