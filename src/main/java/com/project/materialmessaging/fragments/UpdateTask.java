package com.project.materialmessaging.fragments;

import com.project.materialmessaging.classes.ScheduledMessage;

import java.util.List;

/**
 * Loads every scheduled message on the executor; the list is swapped in on the main thread, so
 * getCount and getItem never see it while it is replaced.
 */
class UpdateTask implements Runnable {

    final ScheduledAdapter adapter;

    UpdateTask(ScheduledAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // listAll reads the whole table, which is why this runs on the executor.
        final List<ScheduledMessage> messages = ScheduledMessage.listAll(ScheduledMessage.class);

        SchedulerFragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assigned and notified in one main-thread pass, so the list and the view never
                // disagree.
                adapter.messages = messages;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
