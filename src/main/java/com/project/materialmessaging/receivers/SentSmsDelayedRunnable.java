package com.project.materialmessaging.receivers;

import com.project.materialmessaging.fragments.classes.ThreadUpdate;

import de.greenrobot.event.EventBus;

/**
 * Posted a second after a sent result is filed, so the open thread reloads once the provider
 * has the new box.
 */
class SentSmsDelayedRunnable implements Runnable {
    final SentSmsRunnable outer;
    final int threadId;

    SentSmsDelayedRunnable(SentSmsRunnable outer, int threadId) {
        this.outer = outer;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ThreadUpdate(threadId));
    }
}
