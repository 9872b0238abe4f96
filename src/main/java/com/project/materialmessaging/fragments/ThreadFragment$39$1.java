package com.project.materialmessaging.fragments;

class ThreadFragment$39$1
  implements Runnable
{
  final ThreadFragment$39 this$1;

  ThreadFragment$39$1(ThreadFragment$39 outer)
  {
    this$1 = outer;
  }

  /**
   * Tells the caller the preview is hidden. A null listener is skipped.
   */
  public void run()
  {
    if (this$1.val$hideMmsPreviewListener != null)
      this$1.val$hideMmsPreviewListener.onPreviewHidden();
  }
}
