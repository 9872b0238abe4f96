/*
 * When the hide/show animation ends, the scroll listener accepts state-change requests again,
 * undoing HideHelperAnimationStartListener.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils.OnAnimationCompleteListener;

class HideHelperAnimationCompleteListener
  implements OnAnimationCompleteListener
{
  final ThreadFragment this$0;

  HideHelperAnimationCompleteListener(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  public void animationComplete()
  {
    this$0.mHideHelperScrollListener.skipStateChangeRequests = false;
  }
}
