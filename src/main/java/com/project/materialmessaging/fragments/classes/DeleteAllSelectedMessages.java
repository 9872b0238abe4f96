package com.project.materialmessaging.fragments.classes;

import java.util.ArrayList;

/**
 * EventBus event, posted once the user confirmed: the multi-selected messages (their content
 * URIs) of the thread are deleted.
 */
public class DeleteAllSelectedMessages {
    /**
     * A raw list of message content URIs, all from the thread named by threadId.
     */
    public ArrayList selectedMessages;
    public int threadId;

    public DeleteAllSelectedMessages(ArrayList selectedMessages, int threadId) {
        this.selectedMessages = selectedMessages;
        this.threadId = threadId;
    }
}
