/*
 * Handles the recipients resolved from the chips before a send. An empty list posts an error
 * notification and stops. Otherwise the contacts go onto both the fragment's thread and the
 * payload, the chips are hidden, and a thread id is requested. ThreadIdObtainedCallback then reads
 * this listener's fragment and payload to finish the send.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.listeners.GetContactsFromChips;
import com.project.materialmessaging.managers.MessageManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class ContactsObtainedListener implements GetContactsFromChips {
	final ThreadFragment fragment;
	final MessagePayload messagePayload;

	ContactsObtainedListener(final ThreadFragment fragment, final MessagePayload messagePayload) {
		this.fragment = fragment;
		this.messagePayload = messagePayload;
	}

	@Override
	public void onContactsReady(ArrayList contacts) {
		if (contacts.size() == 0) {
			// send a notification that we're missing a contact
			EventBus.getDefault().post(new LocalNotification(fragment.mActivity.getString(R.string.error_processing_recipients)));
		} else {
			// The thread and the payload are given the same list reference, not separate lists.
			fragment.mThread.contacts = contacts;
			messagePayload.mContacts = contacts;

			fragment.mChipsManager.hideChips();

			MessageManager.sInstance.getThreadIdForContacts(contacts, new ThreadIdObtainedCallback(this));
		}
	}
}
