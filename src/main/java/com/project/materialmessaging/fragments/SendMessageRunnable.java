/*
 * When run, sends the payload through the fragment's sendMessage, the same call
 * SendAfterPreviewRunnable makes.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.classes.MessagePayload;

class SendMessageRunnable implements Runnable {
	final private ThreadFragment fragment;
	final private MessagePayload messagePayload;

	SendMessageRunnable(final ThreadFragment fragment, final MessagePayload messagePayload) {
		this.fragment = fragment;
		this.messagePayload = messagePayload;
	}

	@Override
	public void run() {
		fragment.sendMessage(messagePayload);
	}
}
