/*
 * Shows the attach-options popup once the default-messaging-app check succeeds. It fills an
 * adapter from the attach options array, anchors the activity's popup to the fragment's attach
 * button and sends item clicks to an AttachMenuItemClickListener, which reaches the fragment
 * through this callback's field.
 */
package com.project.materialmessaging.fragments;

import android.widget.ArrayAdapter;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;

class AttachMenuCallback implements DefaultMessagingAppStatusManager.DefaultMessagingAppResult {
	final ThreadFragment fragment;

	AttachMenuCallback(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void isDefaultMessagingApp() {
		final ArrayAdapter arrayAdapter = ArrayAdapterBuilder.createFromResource(fragment.mActivity, R.array.attach_options, R.layout.dropdown_item);

		// The popup is kept on the activity, and the item runnable calls closePopupWindow on that
		// same activity before it acts.
		fragment.mActivity.messageContextPopup = fragment.mActivity.initPopupWindow(arrayAdapter);
		fragment.mActivity.messageContextPopup.setAnchorView(fragment.mAttachMms);
		fragment.mActivity.messageContextPopup.setAdapter(arrayAdapter);
		fragment.mActivity.messageContextPopup.setOnItemClickListener(new AttachMenuItemClickListener(this));
		fragment.mActivity.messageContextPopup.show();
	}
}
