/*
 * Validates and assembles an outgoing message once the default-messaging-app check succeeds.
 * Existing threads count recipients from the thread's contacts, and other threads use the chip
 * count. Missing recipients, an attachment still processing or an empty message each post a
 * LocalNotification and stop. Otherwise the thread's notification is cleared, any thread signature
 * is appended, and a MessagePayload is built. Its content comes from the editor text and
 * MessageManager's current attachment bytes and MIME type, and it goes to processSendConfirm.
 */
package com.project.materialmessaging.fragments;

import android.text.TextUtils;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

class SendCallback implements DefaultMessagingAppStatusManager.DefaultMessagingAppResult {
	final private ThreadFragment fragment;

	SendCallback(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void isDefaultMessagingApp() {
		// check if we have a recipient
		if (fragment.mThread.type != MessageThread.Type.EXISTING_THREAD
				&& fragment.mChipsManager.currentChipCount() == 0) {
			// New threads need at least one chip, whatever their thread contacts hold.
			EventBus.getDefault().post(new LocalNotification(fragment.mActivity.getString(R.string.no_recipients)));
		} else if (fragment.mThread.type == MessageThread.Type.EXISTING_THREAD
				&& fragment.mThread.contacts.size() == 0) {
			EventBus.getDefault().post(new LocalNotification(fragment.mActivity.getString(R.string.no_recipients)));
		} else if (MessageManager.sInstance.mIsAttaching) {
			// Checked before the payload is built, because the payload reads mBytes and mMimeType
			// from MessageManager.
			EventBus.getDefault().post(new LocalNotification(fragment.mActivity.getString(R.string.processing_attachment)));
		} else {
			NotificationManager.sInstance.clearRegularNotification(fragment.mThread.id);

			String text = fragment.mEditor.getText().toString();

			// add signature if we have one simply and plainly
			if (!TextUtils.isEmpty(Preferences.sInstance.getThreadSpecificSignature(fragment.mThread.id))) {
				// A blank line separates the signature: text "Hi" with signature "Sig" becomes
				// "Hi\n\nSig". Because the signature is added first, a signature alone makes the
				// text non-empty and passes the nothing-to-send check.
				text += "\n\n" + Preferences.sInstance.getThreadSpecificSignature(fragment.mThread.id);
			}

			// Analytics is best effort. Any exception while counting recipients or sending the
			// event is swallowed, so the send continues.
			try {
				int recipientCount = fragment.mThread.type == MessageThread.Type.EXISTING_THREAD ? fragment.mThread.contacts.size() : fragment.mChipsManager.currentChipCount();

				// Only messages with two or more recipients log a group_message event.
				if (recipientCount > 1) {
					// send a group message event
					AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "sendMms", "group_message");
				}
			} catch (Exception e) {
				// suppress
			}

			// Recomputes the recipient count with the same rule and gives it to isMmsMessage
			// together with the final text, signature included.
			final boolean isMmsMessage = MessageManager.sInstance.isMmsMessage(text,
					fragment.mThread.type == MessageThread.Type.EXISTING_THREAD ? fragment.mThread.contacts.size() : fragment.mChipsManager.currentChipCount());
			// The editor's line count goes into the payload, and SendAfterPreviewListener reads
			// mLineCount to choose its delay.
			final MessagePayload messagePayload = new MessagePayload(text, fragment.mEditor.getLineCount(), isMmsMessage,
					MessageManager.sInstance.mBytes, MessageManager.sInstance.mMimeType, fragment.mThread.contacts,
					fragment.mThread.id, fragment.mThread.name, fragment.mThread.type);

			// check that we have a valid message
			if (messagePayload.mAttachmentBytes.length == 0
					&& text.length() == 0) {
				// Reached only when both the attachment byte array and the text, signature
				// included, are empty.
				EventBus.getDefault().post(new LocalNotification(fragment.mActivity.getString(R.string.nothing_to_send)));
			} else {
				// prompt user to confirm/cancel
				// the send request
				fragment.processSendConfirm(messagePayload);
			}
		}
	}
}
