package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.fragments.callbacks.CloseSearchCallback;

class SearchAdapter$SearchHolder$SearchItemClick$1$1$1 implements CloseSearchCallback {
    final SearchAdapter$SearchHolder$SearchItemClick$1$1 parent;

    SearchAdapter$SearchHolder$SearchItemClick$1$1$1(SearchAdapter$SearchHolder$SearchItemClick$1$1 parent) {
        this.parent = parent;
    }

    public void onSearchClosed() {
        // The target message id is set before the thread is loaded, so the opened thread can
        // scroll straight to it.
        this.parent.val$messageThread.prescrollToMessage = this.parent.this$2.this$1.mMessageId;
        ConversationsAdapter.loadThread(this.parent.this$2.this$1.holder.mContext, this.parent.val$messageThread);
    }
}
