/*
 * Starts a short flash of the character count. It writes the editor length plus the "characters"
 * label into the count view, then fades the editor out over 150 ms.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.AnimationUtils;

class EditorLengthFlashRunnable
  implements Runnable
{
  final ThreadFragment this$0;

  EditorLengthFlashRunnable(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  public void run()
  {
    // Nothing happens once the activity or editor is gone.
    if ((this$0.mActivity != null) && (this$0.mEditor != null))
    {
      this$0.mMessageCount.setText(String.valueOf(this$0.mEditor.length()) + " " + this$0.mActivity.getString(R.string.characters));
      AnimationUtils.fadeOut(this$0.mEditor, 150, new EditorLengthShowListener(this));
    }
  }
}
