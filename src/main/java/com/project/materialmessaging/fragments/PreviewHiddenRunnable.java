/*
 * Tells the hide-preview listener of the outer completion listener that the MMS preview is hidden;
 * does nothing if that listener is null.
 */
package com.project.materialmessaging.fragments;

class PreviewHiddenRunnable
  implements Runnable
{
  final HideMmsPreviewCompleteListener this$1;

  PreviewHiddenRunnable(HideMmsPreviewCompleteListener outer)
  {
    this$1 = outer;
  }

  public void run()
  {
    if (this$1.val$hideMmsPreviewListener != null)
      this$1.val$hideMmsPreviewListener.onPreviewHidden();
  }
}
