package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.ContactImageListener;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;

import de.greenrobot.event.EventBus;

class ThreadFragment$38
  implements ContactImageListener
{
  final ThreadFragment this$0;

  ThreadFragment$38(ThreadFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * Recolors from the new contact image and rebinds every row. Then notifies listeners that the
   * conversation was updated.
   */
  public void contactImageRetrieved()
  {
    this$0.mAdapter.updateContactColor();
    this$0.mAdapter.notifyDataSetChanged();
    EventBus.getDefault().post(new NotifyConversationUpdated());
  }
}
