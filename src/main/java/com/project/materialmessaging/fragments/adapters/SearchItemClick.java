/*
 * Opens the conversation of a tapped search result by calling ConversationsCache.getFresh with the
 * holder's context, the thread id the adapter stored and a SearchConversationRetrievedCallback;
 * both ids stay -1 until a bind sets them.
 */
package com.project.materialmessaging.fragments.adapters;

import android.view.View;

import com.project.materialmessaging.caches.ConversationsCache;

class SearchItemClick implements View.OnClickListener {
    public long mMessageId = -1;
    public long mThreadId = -1;
    final SearchHolder holder;

    SearchItemClick(SearchHolder holder) {
        this.holder = holder;
    }

    public void onClick(View v) {
        ConversationsCache.sInstance.getFresh(this.holder.mContext, this.mThreadId, new SearchConversationRetrievedCallback(this), false);
    }
}
