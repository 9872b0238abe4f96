package com.project.materialmessaging.fragments;

class ThreadFragment$25$2
  implements Runnable
{
  final ThreadFragment$25 this$1;

  ThreadFragment$25$2(ThreadFragment$25 outer)
  {
    this$1 = outer;
  }

  /**
   * Non-empty thread: asks the hide helper to recompute its state.
   */
  public void run()
  {
    this$1.this$0.mHideHelperScrollListener.updateState();
  }
}
