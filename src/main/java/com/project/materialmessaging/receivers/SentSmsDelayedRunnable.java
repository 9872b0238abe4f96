package com.project.materialmessaging.receivers;

import com.project.materialmessaging.fragments.classes.ThreadUpdate;

import de.greenrobot.event.EventBus;

/**
 * Posted a second after a sent result is filed, so the open thread reloads once the provider
 * has the new box.
 */
class SentSmsDelayedRunnable implements Runnable {
    final SentSmsRunnable parent;
    final int threadId;

    SentSmsDelayedRunnable(SentSmsRunnable parent, int threadId) {
        this.parent = parent;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // Subscribers reload the thread with this id. By now the provider should show the new box.
        EventBus.getDefault().post(new ThreadUpdate(threadId));
    }
}
