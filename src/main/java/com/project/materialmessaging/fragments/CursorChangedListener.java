/*
 * On a cursor change, cancels any pending mSendingDelayChecker on the fragment's handler. It then
 * puts the send switcher back on its first child, skipping this when the view is null or already
 * showing that child.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;

class CursorChangedListener implements CursorChangeCallback {
	final private ThreadFragment fragment;

	CursorChangedListener(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCursorChanged() {
		fragment.mHandler.removeCallbacks(fragment.mSendingDelayChecker);

		// reset the send button
		if (fragment.mSendSwitcher != null && fragment.mSendSwitcher.getDisplayedChild() != 0) {
			fragment.mSendSwitcher.setDisplayedChild(0);
		}
	}
}
