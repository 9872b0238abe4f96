package com.project.materialmessaging.fragments;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.managers.MessageManager.ThreadIdForContactsCallback;

class ThreadIdObtainedCallback implements ThreadIdForContactsCallback {
	final private ContactsObtainedListener listener;

	ThreadIdObtainedCallback(final ContactsObtainedListener listener) {
		this.listener = listener;
	}

	@Override
	public void threadIdObtained(final int threadId) {
		// The thread and the payload get the same id, so this send and later ones agree.
		listener.fragment.mThread.id = threadId;

		listener.messagePayload.mThreadId = threadId;

		// see if we can grab a clean name for this thread
		ConversationsCache.sInstance.processNameFromContacts(listener.fragment.mActivity, listener.fragment.mThread);
		// Copied after processNameFromContacts so the payload carries whatever name that call
		// leaves on the thread.
		listener.messagePayload.mName = listener.fragment.mThread.name;

		// thread ID is known now, send the message
		listener.fragment.sendSmsOrMms(listener.messagePayload);
	}
}
