/*
 * Cursor-change callback that makes the thread fragment restore its saved draft each time the
 * cursor changes.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class RestoreDraftCursorCallback
  implements CursorChangeCallback
{
  final ThreadFragment fragment;

  RestoreDraftCursorCallback(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onCursorChanged()
  {
    fragment.restoreDraft();
  }
}
