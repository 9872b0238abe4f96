package com.project.materialmessaging.fragments;

class ThreadFragment$31$1
  implements Runnable
{
  final ThreadFragment$31 this$1;

  ThreadFragment$31$1(ThreadFragment$31 outer)
  {
    this$1 = outer;
  }

  /**
   * Setting -1 clears the pending prescroll so it applies once.
   */
  public void run()
  {
    this$1.this$0.mThread.prescrollToMessage = -1L;
  }
}
