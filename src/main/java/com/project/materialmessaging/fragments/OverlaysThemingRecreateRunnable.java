/*
 * Runnable posted after an overlay-theming change; when run, it reaches the fragment through the
 * checked listener and calls recreate() on mContext.
 */
package com.project.materialmessaging.fragments;

class OverlaysThemingRecreateRunnable implements Runnable {

    final OverlaysThemingCheckedListener listener;

    OverlaysThemingRecreateRunnable(OverlaysThemingCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mContext.recreate();
    }
}
