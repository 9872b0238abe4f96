package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.MessageManager;

class ThreadFragment$42
  implements Runnable
{
  final ThreadFragment this$0;

  ThreadFragment$42(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Editor text clears right away. Attachment state clears later, after the preview hides.
   */
  public void run()
  {
    if (MessageManager.sInstance.hasNonTextAttachment())
      this$0.hideMmsPreview(true, new ThreadFragment$42$1(this));
    this$0.mEditor.setText("");
  }
}
