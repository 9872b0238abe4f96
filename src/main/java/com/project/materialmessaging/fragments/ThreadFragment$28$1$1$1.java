package com.project.materialmessaging.fragments;

class ThreadFragment$28$1$1$1
  implements Runnable
{
  final ThreadFragment$28$1$1 this$3;

  ThreadFragment$28$1$1$1(ThreadFragment$28$1$1 outer)
  {
    this$3 = outer;
  }

  /**
   * Reloads the adapter last, after the optional animation delay.
   */
  public void run()
  {
    this$3.this$2.this$1.this$0.reloadAdapter();
  }
}
