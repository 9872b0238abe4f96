/*
 * Hands the message of a recycled thread view holder back to MessagePool, using the pool method
 * that matches its type.
 */
package com.project.materialmessaging.fragments;

import android.support.v7.widget.RecyclerView;

import com.project.materialmessaging.caches.MessagePool;
import com.project.materialmessaging.caches.ThreadCache.MmsMessage;
import com.project.materialmessaging.caches.ThreadCache.SmsMessage;
import com.project.materialmessaging.fragments.holders.ThreadHolder;

class MessagePoolRecyclerListener
  implements RecyclerView.RecyclerListener
{
  final ThreadFragment fragment;

  MessagePoolRecyclerListener(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onViewRecycled(RecyclerView.ViewHolder viewHolder)
  {
    ThreadHolder threadHolder = (ThreadHolder)viewHolder;
    // SMS and MMS messages are cast to their own class for their recycle method; any other type is
    // left alone.
    switch (threadHolder.mMessage.type)
    {
    case SMS:
      MessagePool.recycleSms((SmsMessage)threadHolder.mMessage);
      return;
    case MMS:
      MessagePool.recycleMms((MmsMessage)threadHolder.mMessage);
      return;
    default:
      return;
    }
  }
}
