/*
 * Runnable posted by the font-size row click listener; when run, it calls performClick() on the
 * fragment's spinner, which opens its choices as if the spinner itself were tapped.
 */
package com.project.materialmessaging.fragments;

class FontSizeSpinnerPerformClickRunnable implements Runnable {

    final FontSizeSpinnerRowClickListener listener;

    FontSizeSpinnerPerformClickRunnable(FontSizeSpinnerRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mFontSizeSpinner.performClick();
    }
}
