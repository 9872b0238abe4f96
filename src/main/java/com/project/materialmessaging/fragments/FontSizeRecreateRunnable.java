/*
 * Runnable posted after a font-size pick; when run, it follows the selection listener and its
 * setup runnable back to the fragment and calls recreate() on mContext.
 */
package com.project.materialmessaging.fragments;

class FontSizeRecreateRunnable implements Runnable {

    final FontSizeItemSelectedListener listener;

    FontSizeRecreateRunnable(FontSizeItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.setup.fragment.mContext.recreate();
    }
}
