package com.project.materialmessaging.fragments;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.managers.MessageManager.ThreadIdForContactsCallback;

import java.util.ArrayList;

/**
 * Receives the thread id for the chip recipients and loads a fresh copy of that conversation.
 */
class ThreadFragment$8$1 implements ThreadIdForContactsCallback {
    final /* synthetic */ ArrayList val$contactsFromChips;
    final /* synthetic */ ThreadFragment$8 this$1;

    ThreadFragment$8$1(ThreadFragment$8 this$1, ArrayList arrayList) {
        this.this$1 = this$1;
        this.val$contactsFromChips = arrayList;
    }

    public void threadIdObtained(int threadId) {
        // getFresh is used so the message count checked next is current.
        ConversationsCache.sInstance.getFresh(this.this$1.val$context, threadId, new ThreadFragment$8$1$1(this, threadId), false);
    }
}
