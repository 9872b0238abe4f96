/*
 * Performs the deferred send for SendAfterPreviewListener by passing that listener's payload to
 * the fragment's sendMessage.
 */
package com.project.materialmessaging.fragments;

class SendAfterPreviewRunnable implements Runnable {
	final private SendAfterPreviewListener listener;

	SendAfterPreviewRunnable(final SendAfterPreviewListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.sendMessage(listener.messagePayload);
	}
}
