package com.project.materialmessaging.fragments;

import com.project.materialmessaging.classes.ScheduledMessage;

/**
 * Counts the stored scheduled messages off the main thread and answers the counter on it.
 */
class ScheduledMessagesCheck implements Runnable {

    final SchedulerFragment.ScheduledMessageCount counter;

    ScheduledMessagesCheck(SchedulerFragment.ScheduledMessageCount counter) {
        this.counter = counter;
    }

    @Override
    public void run() {
        // Only whether the count is above zero is kept; the exact number never reaches the
        // counter.
        final boolean hasScheduledMessages = ScheduledMessage.count(ScheduledMessage.class) > 0;

        // The flag is final so the posted Runnable can capture it.
        SchedulerFragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                counter.hasScheduledMessages(hasScheduledMessages);
            }
        });
    }
}
