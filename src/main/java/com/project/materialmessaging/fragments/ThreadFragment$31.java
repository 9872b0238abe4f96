package com.project.materialmessaging.fragments;

import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class ThreadFragment$31
  implements CursorChangeCallback
{
  final ThreadFragment this$0;

  ThreadFragment$31(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Jumps to the searched message, then clears the target on a later pass so the jump happens only
   * once.
   */
  public void onCursorChanged()
  {
    this$0.mList.scrollToPosition(ThreadCache.sInstance.findPositionOfMessageId(this$0.mAdapter.getCursor(), this$0.mThread.prescrollToMessage));
    this$0.mHandler.post(new ThreadFragment$31$1(this));
  }
}
