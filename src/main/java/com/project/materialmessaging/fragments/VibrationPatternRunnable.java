/*
 * Applies the entry picked in the vibration pattern popup to the current thread, after first
 * closing the popup.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.Preferences;

class VibrationPatternRunnable implements Runnable {
	final private VibrationPatternItemClickListener listener;
	final private int position;

	VibrationPatternRunnable(final VibrationPatternItemClickListener listener, final int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		listener.fragment.mActivity.closePopupWindow();

		switch (position) {
			case 0:
				// default
				Preferences.sInstance.clearThreadSpecificVibrationPattern(listener.fragment.mThread.id);
				break;
			default:
				// store the chosen pattern for this thread
				Preferences.sInstance.setThreadSpecificVibrationPattern(listener.fragment.mActivity,
						listener.fragment.mThread.id, Preferences.VibrationPattern.values()[position]);
				break;
		}
	}
}
