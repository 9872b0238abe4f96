package com.project.materialmessaging.fragments.classes;

/**
 * EventBus event: the messages of one thread changed; the open thread reloads if it is that one.
 */
public class ThreadUpdate {
    /**
     * Compared with the open thread's id to decide whether to reload.
     */
    public int threadId;

    public ThreadUpdate(int threadId) {
        this.threadId = threadId;
    }
}
