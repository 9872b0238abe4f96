/*
 * After the thread adapter's cursor changes, posts one of two jobs to the toolbar: a reset of the
 * hide helper for an empty cursor, or a state update when rows exist.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class HideHelperCursorCallback
  implements CursorChangeCallback
{
  final ThreadFragment fragment;

  HideHelperCursorCallback(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onCursorChanged()
  {
    if (fragment.mAdapter.getCursor().getCount() == 0)
    {
      fragment.mActivity.mToolbar.post(new HideHelperResetRunnable(this));
      return;
    }
    fragment.mActivity.mToolbar.post(new HideHelperUpdateRunnable(this));
  }
}
