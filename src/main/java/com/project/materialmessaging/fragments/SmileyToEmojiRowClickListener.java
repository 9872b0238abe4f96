package com.project.materialmessaging.fragments;

import android.view.View;

class SmileyToEmojiRowClickListener
  implements View.OnClickListener
{
  final NavigationDrawerFragment fragment;

  SmileyToEmojiRowClickListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * A tap on the smiley-to-emoji row toggles its switch 250 ms later.
   */
  public void onClick(View view)
  {
    // Two taps within 250 ms queue two toggles, which leave the switch unchanged.
    fragment.mHandler.postDelayed(new SmileyToEmojiToggleRunnable(this), 250L);
  }
}
