/*
 * Turns a tap on an attach menu entry into an AttachMenuItemRunnable carrying the tapped position,
 * posted on the fragment's handler to run 250 ms later rather than inside the click callback.
 */
package com.project.materialmessaging.fragments;

import android.view.View;
import android.widget.AdapterView;

class AttachMenuItemClickListener implements AdapterView.OnItemClickListener {
	final AttachMenuCallback callback;

	AttachMenuItemClickListener(final AttachMenuCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, long id) {
		callback.fragment.mHandler.postDelayed(new AttachMenuItemRunnable(this, position), 250);
	}
}
