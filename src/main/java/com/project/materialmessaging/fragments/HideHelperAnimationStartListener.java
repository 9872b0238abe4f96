/*
 * When the animation starts, sets skipStateChangeRequests on the scroll listener;
 * HideHelperAnimationCompleteListener clears it when the animation ends.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils.OnAnimationStartListener;

class HideHelperAnimationStartListener
  implements OnAnimationStartListener
{
  final ThreadFragment this$0;

  HideHelperAnimationStartListener(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  public void animationStart()
  {
    this$0.mHideHelperScrollListener.skipStateChangeRequests = true;
  }
}
