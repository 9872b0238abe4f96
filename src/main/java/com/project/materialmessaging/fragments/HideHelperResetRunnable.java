/*
 * Resets the hide helper scroll listener to its default, passing whether the activity is currently
 * showing a thread.
 */
package com.project.materialmessaging.fragments;

class HideHelperResetRunnable
  implements Runnable
{
  final HideHelperCursorCallback parent;

  HideHelperResetRunnable(HideHelperCursorCallback parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    parent.fragment.mHideHelperScrollListener.setDefault(parent.fragment.mActivity.isThreadShowing());
  }
}
