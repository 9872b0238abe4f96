package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.Preferences;

class ThreadFragment$28$1$1
  implements Runnable
{
  final ThreadFragment$28$1 this$2;

  ThreadFragment$28$1$1(ThreadFragment$28$1 outer)
  {
    this$2 = outer;
  }

  public void run()
  {
    // Prescroll and draft restore run before the reload, which waits for the animation delay only
    // if the activity animates.
    this$2.this$1.this$0.handlePrescrollFromSearchSelection();
    this$2.this$1.this$0.handleRestoreDraftSequence();
    this$2.this$1.this$0.mHandler.postDelayed(new ThreadFragment$28$1$1$1(this), this$2.this$1.this$0.mActivity.isAnimated() ? Preferences.sInstance.getAnimationDelay().milliseconds() : 0L);
  }
}
