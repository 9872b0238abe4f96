package com.project.materialmessaging.fragments.classes;

/**
 * EventBus event, posted once the user confirmed: every unlocked message of the thread is deleted.
 */
public class DeleteAllUnlockedMessages {
    /**
     * Locked messages of this thread are left in place by the deletion.
     */
    public int threadId;

    public DeleteAllUnlockedMessages(int threadId) {
        this.threadId = threadId;
    }
}
