/*
 * Handles a tap on a vibration pattern by posting a VibrationPatternRunnable, with the tapped
 * position, to the fragment's handler 250 ms later.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

class VibrationPatternItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ThreadFragment fragment;

  VibrationPatternItemClickListener(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    fragment.mHandler.postDelayed(new VibrationPatternRunnable(this, position), 250L);
  }
}
