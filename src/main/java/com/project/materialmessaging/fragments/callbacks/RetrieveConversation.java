package com.project.materialmessaging.fragments.callbacks;

import com.project.materialmessaging.fragments.classes.MessageThread;

/**
 * Called on the main thread by ConversationsCache.getFresh with the freshly loaded thread.
 */
public interface RetrieveConversation {
    /**
     * Runs on the main thread with the thread as freshly loaded.
     */
    void onConversationRetrieved(MessageThread messageThread);
}
