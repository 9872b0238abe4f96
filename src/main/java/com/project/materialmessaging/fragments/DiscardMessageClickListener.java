/*
 * Discard button handler: clears MessageManager's pending message and the editor text, then leaves
 * the thread through onBackPressed.
 */
package com.project.materialmessaging.fragments;

import android.content.DialogInterface;

import com.project.materialmessaging.managers.MessageManager;

class DiscardMessageClickListener
  implements DialogInterface.OnClickListener
{
  final ThreadFragment fragment;

  DiscardMessageClickListener(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    MessageManager.sInstance.clear();
    fragment.mEditor.setText("");
    fragment.mActivity.onBackPressed();
  }
}
