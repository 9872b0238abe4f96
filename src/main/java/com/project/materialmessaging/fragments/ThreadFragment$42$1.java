package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.HideMmsPreviewListener;
import com.project.materialmessaging.managers.MessageManager;

class ThreadFragment$42$1
  implements HideMmsPreviewListener
{
  final ThreadFragment$42 this$1;

  ThreadFragment$42$1(ThreadFragment$42 outer)
  {
    this$1 = outer;
  }

  /**
   * MessageManager is cleared only after the preview has finished hiding.
   */
  public void onPreviewHidden()
  {
    MessageManager.sInstance.clear();
  }
}
