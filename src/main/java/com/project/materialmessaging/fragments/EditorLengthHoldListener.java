/*
 * Third step of the character-count flash: the count stays on screen 500 ms before fading out. The
 * full flash is 150 + 150 + 500 + 150 + 150 = 1100 ms.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils.OnAnimationCompleteListener;

class EditorLengthHoldListener
  implements OnAnimationCompleteListener
{
  final EditorLengthShowListener this$2;

  EditorLengthHoldListener(EditorLengthShowListener outer)
  {
    this$2 = outer;
  }

  public void animationComplete()
  {
    this$2.this$1.this$0.mHandler.postDelayed(new EditorLengthHideRunnable(this), 500L);
  }
}
