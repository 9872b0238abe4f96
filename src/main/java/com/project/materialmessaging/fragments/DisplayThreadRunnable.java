/*
 * Shows a ThreadFragment's thread by having the activity display it and refreshing the thread
 * background.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.caches.ConversationsCache;

class DisplayThreadRunnable
  implements Runnable
{
  final ThreadFragment this$0;

  DisplayThreadRunnable(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  public void run()
  {
    this$0.mActivity.displayThread();
    this$0.updateThreadBackground();
    // The contact image is fetched from ConversationsCache and handed to
    // DisplayThreadImageListener, which is given this runnable.
    ConversationsCache.sInstance.getContactImageForThread(this$0.mActivity, this$0.mThread, new DisplayThreadImageListener(this));
  }
}
