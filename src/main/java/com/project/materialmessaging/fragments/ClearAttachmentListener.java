/*
 * Callback that ClearOnSendRunnable passes to hideMmsPreview; once the preview has been hidden, it
 * clears MessageManager's pending message.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.HideMmsPreviewListener;
import com.project.materialmessaging.managers.MessageManager;

class ClearAttachmentListener
  implements HideMmsPreviewListener
{
  final ClearOnSendRunnable parent;

  ClearAttachmentListener(ClearOnSendRunnable parent)
  {
    this.parent = parent;
  }

  public void onPreviewHidden()
  {
    MessageManager.sInstance.clear();
  }
}
