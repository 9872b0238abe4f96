package com.project.materialmessaging.fragments.classes;

import java.util.ArrayList;

/**
 * EventBus event, posted once the user confirmed: the multi-selected conversations (their thread
 * ids) are deleted.
 */
public class DeleteAllSelectedConversations {
    /**
     * A raw list of thread ids; its element type is not checked.
     */
    public ArrayList conversations;

    public DeleteAllSelectedConversations(ArrayList conversations) {
        this.conversations = conversations;
    }
}
