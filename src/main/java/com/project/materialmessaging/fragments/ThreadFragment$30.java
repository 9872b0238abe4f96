package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class ThreadFragment$30
  implements CursorChangeCallback
{
  final ThreadFragment this$0;

  ThreadFragment$30(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Any cursor change triggers a draft restore for this thread.
   */
  public void onCursorChanged()
  {
    this$0.restoreDraft();
  }
}
