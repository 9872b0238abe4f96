package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.fragments.classes.MessageThread;

/**
 * Holds the retrieved thread until the search is closed.
 */
class SearchCloseRunnable implements Runnable {
    final SearchConversationRetrievedCallback callback;
    final MessageThread messageThread;

    SearchCloseRunnable(SearchConversationRetrievedCallback callback, MessageThread messageThread) {
        this.callback = callback;
        this.messageThread = messageThread;
    }

    /**
     * Closes the search; once it is closed the thread opens at the found message.
     */
    public void run() {
        // The new callback keeps this runnable so it can reach both the thread and the clicked
        // message id.
        this.callback.listener.holder.mFragment.closeSearch(new SearchClosedOpenThreadCallback(this));
    }
}
