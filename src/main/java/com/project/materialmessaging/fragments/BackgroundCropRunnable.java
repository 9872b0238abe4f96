/*
 * Opens CropActivity for a processed background image file and awaits the result under request
 * code 11. The request is made on the fragment of the BackgroundImageRunnable that created this
 * runnable.
 */
package com.project.materialmessaging.fragments;

import android.content.Intent;

import com.project.materialmessaging.CropActivity;

import java.io.File;

class BackgroundCropRunnable implements Runnable {
	private final BackgroundImageRunnable parent;
	private final File processing;

	BackgroundCropRunnable(final BackgroundImageRunnable parent, final File processing) {
		this.parent = parent;
		this.processing = processing;
	}

	@Override
	public void run() {
		final Intent intent = new Intent(parent.fragment.mActivity, CropActivity.class);

		// File is Serializable, so it travels in the intent as a serializable extra.
		intent.putExtra("TEMP_IMAGE_FILE", processing);

		parent.fragment.startActivityForResult(intent, 11);
	}
}
