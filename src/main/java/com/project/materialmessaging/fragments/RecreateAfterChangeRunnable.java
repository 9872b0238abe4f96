/*
 * Runnable built with a recreate-after-change listener; when run, it reaches the fragment through
 * that listener and calls recreate() on the fragment's mContext.
 */
package com.project.materialmessaging.fragments;

class RecreateAfterChangeRunnable implements Runnable {

    final RecreateAfterChangeListener listener;

    RecreateAfterChangeRunnable(RecreateAfterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mContext.recreate();
    }
}
