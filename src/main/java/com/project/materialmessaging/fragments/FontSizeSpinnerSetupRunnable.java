/*
 * Attaches the font-size selection listener to the fragment's spinner when run, giving that
 * listener this runnable as its route back to the fragment.
 */
package com.project.materialmessaging.fragments;

class FontSizeSpinnerSetupRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    FontSizeSpinnerSetupRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The listener is attached only when the spinner field is not null; otherwise the run does
        // nothing.
        if (fragment.mFontSizeSpinner != null) {
            fragment.mFontSizeSpinner.setOnItemSelectedListener(new FontSizeItemSelectedListener(this));
        }
    }
}
