package com.project.materialmessaging.fragments;

import android.widget.TextView;

import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.utils.ContactUtils;

/**
 * Turns the comma-separated numbers of a scheduled message into contact names (a number without
 * a contact stays a number) and shows them in the row's recipients view.
 */
class RecipientsTask implements Runnable {

    final ScheduledAdapter adapter;
    final ScheduledMessage message;
    final TextView recipients;

    RecipientsTask(ScheduledAdapter adapter, ScheduledMessage message, TextView recipients) {
        this.adapter = adapter;
        this.message = message;
        this.recipients = recipients;
    }

    @Override
    public void run() {
        // Final so the posted Runnable below can read the finished text.
        final StringBuilder names = new StringBuilder();

        // split drops trailing empty parts, but an empty mDestinations still gives one empty
        // string, which is then looked up as a number.
        for (String number : message.mDestinations.split(",")) {
            if (names.length() > 0) {
                names.append(ScheduledAdapter.DELIMITER);
            }
            names.append(ContactUtils.contactNameFromNumber(adapter.fragment.mActivity, number));
        }

        // Contact lookups stay on this thread; only the view update is posted to the handler.
        SchedulerFragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                recipients.setText(names.toString());
            }
        });
    }
}
