package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessageThread;

class SearchAdapter$SearchHolder$SearchItemClick$1 implements RetrieveConversation {
    final SearchAdapter$SearchHolder$SearchItemClick this$1;

    SearchAdapter$SearchHolder$SearchItemClick$1(SearchAdapter$SearchHolder$SearchItemClick this$1) {
        this.this$1 = this$1;
    }

    /**
     * The search is closed in a later main-thread pass, after this callback returns.
     */
    public void onConversationRetrieved(MessageThread messageThread) {
        SearchAdapter.mHandler.post(new SearchAdapter$SearchHolder$SearchItemClick$1$1(this, messageThread));
    }
}
