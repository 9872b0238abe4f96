/*
 * Runs once a contact image is retrieved. It refreshes the thread adapter's contact colour,
 * redraws its rows, and posts NotifyConversationUpdated so other subscribers learn of the change.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.ContactImageListener;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;

import de.greenrobot.event.EventBus;

class ContactColorImageListener
  implements ContactImageListener
{
  final ThreadFragment fragment;

  ContactColorImageListener(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void contactImageRetrieved()
  {
    fragment.mAdapter.updateContactColor();
    fragment.mAdapter.notifyDataSetChanged();
    EventBus.getDefault().post(new NotifyConversationUpdated());
  }
}
