/*
 * Holds the VoiceReply receiver, the reply intent and the thread id until the conversation loader
 * calls back. onConversationRetrieved then hands this object and the loaded thread to a
 * VoiceReplyRunnable on the shared executor, so the send runs off the caller's thread.
 */
package com.project.materialmessaging.receivers;

import android.content.Intent;

import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.ExecutorManager;

/**
 * Sends the spoken reply once the thread it answers has been loaded.
 */
class VoiceReplyCallback implements RetrieveConversation {
    /**
     * These fields are package-visible, and VoiceReplyRunnable receives this object together with
     * the thread.
     */
    final VoiceReply receiver;
    final Intent intent;
    final long threadId;

    VoiceReplyCallback(VoiceReply receiver, Intent intent, long threadId) {
        this.receiver = receiver;
        this.intent = intent;
        this.threadId = threadId;
    }

    @Override
    public void onConversationRetrieved(MessageThread messageThread) {
        ExecutorManager.mExecutor.execute(new VoiceReplyRunnable(this, messageThread));
    }
}
