/*
 * Starts loader id 6 on the fragment's LoaderManager, or reconnects to it if it exists, with
 * mContactFavoritesAdapter as its callbacks.
 */
package com.project.materialmessaging.fragments;

class LoadFavoritesRunnable implements Runnable {
	final private ThreadFragment fragment;

	LoadFavoritesRunnable(final ThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.getLoaderManager().initLoader(6, null, fragment.mContactFavoritesAdapter);
	}
}
