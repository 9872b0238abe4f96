package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessageThread;

/**
 * Passed to ConversationsCache.getFresh by SearchItemClick, and receives the loaded thread.
 */
class SearchConversationRetrievedCallback implements RetrieveConversation {
    final SearchItemClick listener;

    SearchConversationRetrievedCallback(SearchItemClick listener) {
        this.listener = listener;
    }

    /**
     * The search is closed in a later main-thread pass, after this callback returns.
     */
    public void onConversationRetrieved(MessageThread messageThread) {
        // Posting also moves the close onto the main thread, whichever thread delivers the result.
        SearchAdapter.mHandler.post(new SearchCloseRunnable(this, messageThread));
    }
}
