/*
 * When the cursor changes, scrolls the thread list to the row of the message stored as the
 * prescroll target, then posts a reset of that target.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class PrescrollCursorCallback
  implements CursorChangeCallback
{
  final ThreadFragment fragment;

  PrescrollCursorCallback(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onCursorChanged()
  {
    fragment.mList.scrollToPosition(ThreadCache.sInstance.findPositionOfMessageId(fragment.mAdapter.getCursor(), fragment.mThread.prescrollToMessage));
    // Posted rather than run here, so the target is cleared on a later handler turn, after this
    // scroll.
    fragment.mHandler.post(new PrescrollClearRunnable(this));
  }
}
