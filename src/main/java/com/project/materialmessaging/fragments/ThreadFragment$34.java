package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils.OnAnimationCompleteListener;

class ThreadFragment$34
  implements OnAnimationCompleteListener
{
  final ThreadFragment this$0;

  ThreadFragment$34(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Re-enables hide-helper state changes once the animation completes, undoing the start listener.
   */
  public void animationComplete()
  {
    this$0.mHideHelperScrollListener.skipStateChangeRequests = false;
  }
}
