/*
 * Resets the thread's prescroll target to ThreadFragment.INVALID_PRESCROLL, after the list has
 * been scrolled to that message.
 */
package com.project.materialmessaging.fragments;

class PrescrollClearRunnable
  implements Runnable
{
  final PrescrollCursorCallback parent;

  PrescrollClearRunnable(PrescrollCursorCallback parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    parent.fragment.mThread.prescrollToMessage = ThreadFragment.INVALID_PRESCROLL;
  }
}
