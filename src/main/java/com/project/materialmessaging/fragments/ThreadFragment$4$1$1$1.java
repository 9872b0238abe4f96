package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils;

class ThreadFragment$4$1$1$1
  implements Runnable
{
  final ThreadFragment$4$1$1 this$3;

  ThreadFragment$4$1$1$1(ThreadFragment$4$1$1 outer)
  {
    this$3 = outer;
  }

  /**
   * After the pause, fades the count out over 150 ms unless it is null.
   */
  public void run()
  {
    if (this$3.this$2.this$1.this$0.mMessageCount != null)
      AnimationUtils.fadeOut(this$3.this$2.this$1.this$0.mMessageCount, 150, new ThreadFragment$4$1$1$1$1(this));
  }
}
