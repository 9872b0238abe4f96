package com.project.materialmessaging.fragments;

class ThreadFragment$35
  implements Runnable
{
  final ThreadFragment this$0;

  ThreadFragment$35(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Shows the MMS preview when this posted Runnable runs.
   */
  public void run()
  {
    this$0.showMmsPreview();
  }
}
