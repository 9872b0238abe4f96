/*
 * Shows the keyboard for the editor, but requests editor focus only for existing threads. Nothing
 * happens when the editor view is null.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.fragments.classes.MessageThread;

class EditorFocusRunnable implements Runnable {
	final private ThreadFragment fragment;

	EditorFocusRunnable(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.mEditor != null) {
			if (fragment.mThread.type == MessageThread.Type.EXISTING_THREAD) {
				fragment.mEditor.requestFocus();
			}

			fragment.mActivity.showKeyboard(fragment.mEditor);
		}
	}
}
