/*
 * Fourth step of the character-count flash: fades the count out over 150 ms, then hands off to
 * EditorLengthHiddenListener; skipped when the count view is gone.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils;

class EditorLengthHideRunnable
  implements Runnable
{
  final EditorLengthHoldListener this$3;

  EditorLengthHideRunnable(EditorLengthHoldListener outer)
  {
    this$3 = outer;
  }

  public void run()
  {
    if (this$3.this$2.this$1.this$0.mMessageCount != null)
      AnimationUtils.fadeOut(this$3.this$2.this$1.this$0.mMessageCount, 150, new EditorLengthHiddenListener(this));
  }
}
