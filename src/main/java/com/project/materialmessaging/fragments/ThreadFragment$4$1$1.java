package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils.OnAnimationCompleteListener;

class ThreadFragment$4$1$1
  implements OnAnimationCompleteListener
{
  final ThreadFragment$4$1 this$2;

  ThreadFragment$4$1$1(ThreadFragment$4$1 outer)
  {
    this$2 = outer;
  }

  /**
   * Keeps the count visible for 500 ms before it starts fading out.
   */
  public void animationComplete()
  {
    this$2.this$1.this$0.mHandler.postDelayed(new ThreadFragment$4$1$1$1(this), 500L);
  }
}
