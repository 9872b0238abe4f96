/*
 * Final step of the character-count flash: once the count has faded out it is set GONE and the
 * editor fades back in over 150 ms.
 */
package com.project.materialmessaging.fragments;

import android.view.View;

import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.AnimationUtils.OnAnimationCompleteListener;

class EditorLengthHiddenListener
  implements AnimationUtils.OnAnimationCompleteListener
{
  final EditorLengthHideRunnable this$4;

  EditorLengthHiddenListener(EditorLengthHideRunnable outer)
  {
    this$4 = outer;
  }

  public void animationComplete()
  {
    // Each view is checked for null on its own, since either may be gone when the animation ends.
    if (this$4.this$3.this$2.this$1.this$0.mMessageCount != null)
      this$4.this$3.this$2.this$1.this$0.mMessageCount.setVisibility(View.GONE);
    if (this$4.this$3.this$2.this$1.this$0.mEditor != null)
      AnimationUtils.fadeIn(this$4.this$3.this$2.this$1.this$0.mEditor, 150, null);
  }
}
