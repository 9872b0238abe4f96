/*
 * Once the send animation completes, passes the payload to sendMms or sendSms on the fragment. The
 * choice follows the payload's mIsMmsMessage flag and is not re-evaluated here.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.utils.AnimationUtils;

class SendAfterAnimationListener implements AnimationUtils.OnAnimationCompleteListener {
	final private ThreadFragment fragment;
	final private MessagePayload messagePayload;

	SendAfterAnimationListener(final ThreadFragment fragment, final MessagePayload messagePayload) {
		this.fragment = fragment;
		this.messagePayload = messagePayload;
	}

	@Override
	public void animationComplete() {
		if (messagePayload.mIsMmsMessage) {
			fragment.sendMms(messagePayload);
		} else {
			fragment.sendSms(messagePayload);
		}
	}
}
