/*
 * At the midpoint of an animation, empties the thread editor so its text vanishes mid-transition.
 * A null editor, as left by the injector's reset, is skipped.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.utils.AnimationUtils;

class ClearEditorListener implements AnimationUtils.OnAnimationMidwayListener {
	final private ThreadFragment fragment;

	ClearEditorListener(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void animationMidway() {
		if (fragment.mEditor != null) {
			fragment.mEditor.setText("");
		}
	}
}
