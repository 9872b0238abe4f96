package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

class ThreadFragment$24
  implements AdapterView.OnItemClickListener
{
  final ThreadFragment this$0;

  ThreadFragment$24(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Defers the tap by 250 ms; the position is captured now, not read later.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this$0.mHandler.postDelayed(new ThreadFragment$24$1(this, position), 250L);
  }
}
