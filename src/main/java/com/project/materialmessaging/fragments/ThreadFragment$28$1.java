package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.ContactImageListener;

class ThreadFragment$28$1
  implements ContactImageListener
{
  final ThreadFragment$28 this$1;

  ThreadFragment$28$1(ThreadFragment$28 outer)
  {
    this$1 = outer;
  }

  /**
   * Continues the open sequence on the handler once the contact image arrives.
   */
  public void contactImageRetrieved()
  {
    this$1.this$0.mHandler.post(new ThreadFragment$28$1$1(this));
  }
}
