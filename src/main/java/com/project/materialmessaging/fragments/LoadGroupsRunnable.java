/*
 * Starts or reconnects loader id 5 with mContactGroupsAdapter as callbacks, an id distinct from
 * the favorites loader's 6.
 */
package com.project.materialmessaging.fragments;

class LoadGroupsRunnable implements Runnable {
	final private ThreadFragment fragment;

	LoadGroupsRunnable(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.getLoaderManager().initLoader(5, null, fragment.mContactGroupsAdapter);
	}
}
