/*
 * Asks the hide helper scroll listener to recompute its state once the cursor is non-empty.
 */
package com.project.materialmessaging.fragments;

class HideHelperUpdateRunnable
  implements Runnable
{
  final HideHelperCursorCallback parent;

  HideHelperUpdateRunnable(HideHelperCursorCallback parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    parent.fragment.mHideHelperScrollListener.updateState();
  }
}
