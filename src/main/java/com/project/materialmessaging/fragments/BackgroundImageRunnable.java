package com.project.materialmessaging.fragments;

import android.content.Intent;

import com.project.materialmessaging.utils.ResourceUtils;

import java.io.File;

class BackgroundImageRunnable implements Runnable {
	final ThreadFragment fragment;
	final private Intent resultData;

	BackgroundImageRunnable(final ThreadFragment fragment, final Intent resultData) {
		this.fragment = fragment;
		this.resultData = resultData;
	}

	@Override
	public void run() {
		// Any failure, including in the write, is printed and the progress is hidden.
		try {
			// save the image to a temporary location
			fragment.mActivity.showProgress();

			File file = ResourceUtils.writeBackgroundToProcessingFile(fragment.mActivity, resultData);

			fragment.mActivity.hideProgress();

			// Cropping starts only if the thread is still showing, and the launch is posted to the
			// fragment's handler.
			if (fragment.mActivity.isThreadShowing()) {
				fragment.mHandler.post(new BackgroundCropRunnable(this, file));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			fragment.mActivity.hideProgress();
		}
	}
}
