package com.project.materialmessaging.fragments;

class ThreadFragment$25$1
  implements Runnable
{
  final ThreadFragment$25 this$1;

  ThreadFragment$25$1(ThreadFragment$25 outer)
  {
    this$1 = outer;
  }

  /**
   * Empty thread: resets the hide helper to the thread-showing state.
   */
  public void run()
  {
    this$1.this$0.mHideHelperScrollListener.setDefault(this$1.this$0.mActivity.isThreadShowing());
  }
}
