/*
 * Middle step of the chip-draft chain: receives the thread id for the chip contacts and keeps
 * those contacts for the next step.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.managers.MessageManager.ThreadIdForContactsCallback;

import java.util.ArrayList;

class DraftThreadIdCallback implements ThreadIdForContactsCallback {
    final /* synthetic */ ArrayList val$contactsFromChips;
    final /* synthetic */ DraftContactsListener this$1;

    DraftThreadIdCallback(DraftContactsListener this$1, ArrayList contactsFromChips) {
        this.this$1 = this$1;
        this.val$contactsFromChips = contactsFromChips;
    }

    public void threadIdObtained(int threadId) {
        // Loads the conversation fresh, with the last argument false, so DraftConversationCallback
        // can check its message count.
        ConversationsCache.sInstance.getFresh(this.this$1.val$context, threadId, new DraftConversationCallback(this, threadId), false);
    }
}
