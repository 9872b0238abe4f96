/*
 * After the search closes, opens the found message's thread, scrolled to the message id that the
 * search click carried.
 */
package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.fragments.callbacks.CloseSearchCallback;

class SearchClosedOpenThreadCallback implements CloseSearchCallback {
    final SearchCloseRunnable parent;

    SearchClosedOpenThreadCallback(SearchCloseRunnable parent) {
        this.parent = parent;
    }

    public void onSearchClosed() {
        // Set before loadThread, so the thread opens at that message.
        this.parent.messageThread.prescrollToMessage = this.parent.callback.listener.mMessageId;
        ConversationsAdapter.loadThread(this.parent.callback.listener.holder.mContext, this.parent.messageThread);
    }
}
