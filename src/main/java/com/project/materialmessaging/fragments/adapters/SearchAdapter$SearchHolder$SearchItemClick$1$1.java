package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.fragments.classes.MessageThread;

class SearchAdapter$SearchHolder$SearchItemClick$1$1 implements Runnable {
    final SearchAdapter$SearchHolder$SearchItemClick$1 this$2;
    final MessageThread val$messageThread;

    SearchAdapter$SearchHolder$SearchItemClick$1$1(SearchAdapter$SearchHolder$SearchItemClick$1 this$2, MessageThread messageThread) {
        this.this$2 = this$2;
        this.val$messageThread = messageThread;
    }

    /**
     * Closes the search; once it is closed the thread opens at the found message.
     */
    public void run() {
        this.this$2.this$1.holder.mFragment.closeSearch(new SearchAdapter$SearchHolder$SearchItemClick$1$1$1(this));
    }
}
