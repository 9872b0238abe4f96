/*
 * Last step of the chip-draft chain: given the freshly loaded conversation for the thread id, it
 * picks which ThreadFragment save path to use, reading the draft fields back through
 * DraftThreadIdCallback and DraftContactsListener.
 */
package com.project.materialmessaging.fragments;

import android.net.Uri;

import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessageThread;

class DraftConversationCallback implements RetrieveConversation {
    final /* synthetic */ DraftThreadIdCallback this$2;
    final /* synthetic */ int val$threadId;

    DraftConversationCallback(DraftThreadIdCallback this$2, int threadId) {
        this.this$2 = this$2;
        this.val$threadId = threadId;
    }

    public void onConversationRetrieved(MessageThread conversation) {
        // A thread that already holds messages, e.g. messageCount 3, is saved straight to disk
        // with false and Uri.EMPTY for the new-message arguments and true as the last flag.
        if (conversation.messageCount > 0) {
            this.this$2.this$1.this$0.saveDraftPayloadToDisk(this.this$2.this$1.val$context, this.val$threadId, this.this$2.this$1.val$existingMessage, this.this$2.this$1.val$attachmentBytes, this.this$2.this$1.val$attachmentMime, this.this$2.this$1.val$rawUri, false, Uri.EMPTY, this.this$2.val$contactsFromChips, true);
            return;
        }
        // A thread with no messages is treated as a new conversation.
        this.this$2.this$1.this$0.saveDraftForNewConversation(this.this$2.this$1.val$context, this.val$threadId, this.this$2.this$1.val$existingMessage, this.this$2.this$1.val$attachmentBytes, this.this$2.this$1.val$attachmentMime, this.this$2.this$1.val$rawUri, this.this$2.val$contactsFromChips);
    }
}
