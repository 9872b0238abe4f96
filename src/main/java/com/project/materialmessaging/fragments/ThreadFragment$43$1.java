package com.project.materialmessaging.fragments;

class ThreadFragment$43$1
  implements Runnable
{
  final ThreadFragment$43 this$1;

  ThreadFragment$43$1(ThreadFragment$43 outer)
  {
    this$1 = outer;
  }

  /**
   * Leaves the thread through the activity's back handling when run.
   */
  public void run()
  {
    this$1.this$0.mActivity.onBackPressed();
  }
}
