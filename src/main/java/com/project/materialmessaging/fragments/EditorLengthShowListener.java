/*
 * Second step of the character-count flash: after the editor fades out, the count view is made
 * visible and faded in over 150 ms. EditorLengthHoldListener then takes over.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.AnimationUtils.OnAnimationCompleteListener;

class EditorLengthShowListener
  implements AnimationUtils.OnAnimationCompleteListener
{
  final EditorLengthFlashRunnable this$1;

  EditorLengthShowListener(EditorLengthFlashRunnable outer)
  {
    this$1 = outer;
  }

  public void animationComplete()
  {
    if (this$1.this$0.mMessageCount != null)
    {
      this$1.this$0.mMessageCount.setVisibility(View.VISIBLE);
      AnimationUtils.fadeIn(this$1.this$0.mMessageCount, 150, new EditorLengthHoldListener(this));
    }
  }
}
