package com.project.materialmessaging.fragments;

import android.content.DialogInterface;

import com.project.materialmessaging.managers.MessageManager;

class ThreadFragment$40
  implements DialogInterface.OnClickListener
{
  final ThreadFragment this$0;

  ThreadFragment$40(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Once confirmed, clears MessageManager and the editor text first, then navigates back.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    MessageManager.sInstance.clear();
    this$0.mEditor.setText("");
    this$0.mActivity.onBackPressed();
  }
}
