/*
 * When the main view pager is on page 1, sets the activity title from the thread name. For thread
 * types that begin without recipients, it also shows the recipient chips while the thread has no
 * contacts. Nothing happens for a null thread or any other page.
 */
package com.project.materialmessaging.fragments;

class TitleAndChipsRunnable implements Runnable {
	final private ThreadFragment fragment;

	TitleAndChipsRunnable(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.mThread != null) {
			// obtain title from thread
			if (fragment.mActivity.mMainViewPager.getCurrentItem() == 1) {
				fragment.mActivity.setTitleText(fragment.mThread.name, false);
				switch (fragment.mThread.type) {
					case SEND_TO_WITH_URI:
					case SEND_TO_WITH_TEXT:
					case SENDTO:
					case TEMP_THREAD:
						// no contacts provided yet, let the user pick them
						if (fragment.mThread.contacts.size() == 0) {
							fragment.mChipsManager.showChips();
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
