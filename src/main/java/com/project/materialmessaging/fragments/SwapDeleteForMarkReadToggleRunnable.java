/*
 * Runnable posted by the row click listener; when run, it reaches back to the fragment through
 * that listener and flips mSwapDeleteForMarkReadSwitch.
 */
package com.project.materialmessaging.fragments;

class SwapDeleteForMarkReadToggleRunnable implements Runnable {

    final SwapDeleteForMarkReadRowClickListener listener;

    SwapDeleteForMarkReadToggleRunnable(SwapDeleteForMarkReadRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mSwapDeleteForMarkReadSwitch.toggle();
    }
}
