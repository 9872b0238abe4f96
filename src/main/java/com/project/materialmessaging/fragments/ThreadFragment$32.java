package com.project.materialmessaging.fragments;

class ThreadFragment$32
  implements Runnable
{
  final ThreadFragment this$0;

  ThreadFragment$32(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Reloads the adapter whenever this posted Runnable runs.
   */
  public void run()
  {
    this$0.reloadAdapter();
  }
}
