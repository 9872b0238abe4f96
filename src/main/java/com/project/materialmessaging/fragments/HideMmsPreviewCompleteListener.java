/*
 * Runs when the MMS preview hide animation ends. It sets the preview container GONE and posts
 * PreviewHiddenRunnable to it, keeping the caller's HideMmsPreviewListener for that step.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

import com.project.materialmessaging.fragments.callbacks.HideMmsPreviewListener;
import com.project.materialmessaging.utils.AnimationUtils.OnAnimationCompleteListener;

class HideMmsPreviewCompleteListener
  implements OnAnimationCompleteListener
{
  final ThreadFragment this$0;
  final HideMmsPreviewListener val$hideMmsPreviewListener;

  HideMmsPreviewCompleteListener(ThreadFragment fragment, HideMmsPreviewListener hideMmsPreviewListener)
  {
    this$0 = fragment;
    val$hideMmsPreviewListener = hideMmsPreviewListener;
  }

  public void animationComplete()
  {
    // If the container is already gone, nothing is hidden or posted.
    if (this$0.mMmsImagePreviewContainer != null)
    {
      this$0.mMmsImagePreviewContainer.setVisibility(View.GONE);
      this$0.mMmsImagePreviewContainer.post(new PreviewHiddenRunnable(this));
    }
  }
}
