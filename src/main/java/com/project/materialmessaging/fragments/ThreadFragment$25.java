package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class ThreadFragment$25
  implements CursorChangeCallback
{
  final ThreadFragment this$0;

  ThreadFragment$25(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  public void onCursorChanged()
  {
    // An empty cursor resets the hide helper, otherwise it recomputes. Both run later via the
    // toolbar's queue.
    if (this$0.mAdapter.getCursor().getCount() == 0)
    {
      this$0.mActivity.mToolbar.post(new ThreadFragment$25$1(this));
      return;
    }
    this$0.mActivity.mToolbar.post(new ThreadFragment$25$2(this));
  }
}
