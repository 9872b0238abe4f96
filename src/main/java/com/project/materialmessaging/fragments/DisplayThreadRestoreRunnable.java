/*
 * Runs the prescroll from a search selection, then the draft restore, and then schedules the
 * adapter reload.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.Preferences;

class DisplayThreadRestoreRunnable
  implements Runnable
{
  final DisplayThreadImageListener this$2;

  DisplayThreadRestoreRunnable(DisplayThreadImageListener outer)
  {
    this$2 = outer;
  }

  public void run()
  {
    this$2.this$1.this$0.handlePrescrollFromSearchSelection();
    this$2.this$1.this$0.handleRestoreDraftSequence();
    // The reload waits the user's animation delay when the activity is animated, and 0 ms
    // otherwise.
    this$2.this$1.this$0.mHandler.postDelayed(new DisplayThreadReloadRunnable(this), this$2.this$1.this$0.mActivity.isAnimated() ? Preferences.sInstance.getAnimationDelay().milliseconds() : 0L);
  }
}
