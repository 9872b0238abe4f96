/*
 * When the thread's contact image is retrieved, posts DisplayThreadRestoreRunnable on this$0's
 * handler so the next steps run on that handler's looper.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.ContactImageListener;

class DisplayThreadImageListener
  implements ContactImageListener
{
  final DisplayThreadRunnable this$1;

  DisplayThreadImageListener(DisplayThreadRunnable outer)
  {
    this$1 = outer;
  }

  public void contactImageRetrieved()
  {
    this$1.this$0.mHandler.post(new DisplayThreadRestoreRunnable(this));
  }
}
