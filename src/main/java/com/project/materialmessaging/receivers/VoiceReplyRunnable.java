/*
 * Sends a reply typed or spoken in a notification to an existing thread. It reads the reply text
 * through the VoiceReply receiver and builds a MessagePayload addressed to the thread's contacts.
 * MessageManager decides from the text and the contact count whether the reply goes as MMS. The
 * payload carries empty attachment bytes and is sent with a null first argument.
 */
package com.project.materialmessaging.receivers;

import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.MessageManager;

class VoiceReplyRunnable implements Runnable {
    final VoiceReplyCallback callback;
    final MessageThread messageThread;

    VoiceReplyRunnable(VoiceReplyCallback callback, MessageThread messageThread) {
        this.callback = callback;
        this.messageThread = messageThread;
    }

    @Override
    public void run() {
        String messageText = callback.receiver.getMessageText(callback.intent).toString();
        MessagePayload messagePayload = new MessagePayload(messageText, 0,
                MessageManager.sInstance.isMmsMessage(messageText, messageThread.contacts.size()),
                new byte[0], "", messageThread.contacts, Long.valueOf(callback.threadId).intValue(),
                messageThread.name, MessageThread.Type.EXISTING_THREAD);

        MessageManager.sInstance.send(null, 0, messagePayload);
    }
}
