/*
 * After the MMS preview hides, calls MessageManager.clear() and posts a SendAfterPreviewRunnable,
 * which sends the stored payload.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.HideMmsPreviewListener;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.managers.MessageManager;

class SendAfterPreviewListener implements HideMmsPreviewListener {
	final ThreadFragment fragment;
	final MessagePayload messagePayload;

	SendAfterPreviewListener(final ThreadFragment fragment, final MessagePayload messagePayload) {
		this.fragment = fragment;
		this.messagePayload = messagePayload;
	}

	@Override
	public void onPreviewHidden() {
		MessageManager.sInstance.clear();

		// The delay is 750 ms when the payload has more than one line or any attachment bytes, and
		// 0 otherwise. For example, a one-line text with an empty attachment array posts with no
		// delay.
		fragment.mHandler.postDelayed(new SendAfterPreviewRunnable(this), messagePayload.mLineCount > 1
				|| messagePayload.mAttachmentBytes.length > 0 ? 750 : 0);
	}
}
