/*
 * Switches the thread fragment's attach switcher to its attaching child, and skips a null
 * switcher.
 */
package com.project.materialmessaging.fragments;

class AttachingRunnable
  implements Runnable
{
  final ThreadFragment this$0;

  AttachingRunnable(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  public void run()
  {
    if (this$0.mAttachSwitcher != null)
      this$0.mAttachSwitcher.setDisplayedChild(ThreadFragment.ATTACHING);
  }
}
