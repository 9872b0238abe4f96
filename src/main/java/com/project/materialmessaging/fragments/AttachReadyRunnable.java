/*
 * Switches the thread fragment's attach switcher to its ready-to-attach child, and skips a null
 * switcher.
 */
package com.project.materialmessaging.fragments;

class AttachReadyRunnable
  implements Runnable
{
  final ThreadFragment this$0;

  AttachReadyRunnable(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  public void run()
  {
    if (this$0.mAttachSwitcher != null)
      this$0.mAttachSwitcher.setDisplayedChild(ThreadFragment.READY_TO_ATTACH);
  }
}
