/*
 * Resets the compose area. With a non-text attachment, MessageManager is cleared only after the
 * preview hides, but the editor text is emptied at once.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.managers.MessageManager;

class ClearOnSendRunnable
  implements Runnable
{
  final ThreadFragment fragment;

  ClearOnSendRunnable(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    if (MessageManager.sInstance.hasNonTextAttachment())
      fragment.hideMmsPreview(true, new ClearAttachmentListener(this));
    fragment.mEditor.setText("");
  }
}
