/*
 * Main-thread step that puts the drawable loaded by CustomBackgroundRunnable into the thread
 * background view. Any exception is printed and otherwise ignored.
 */
package com.project.materialmessaging.fragments;

class CustomBackgroundSetRunnable implements Runnable {
    final CustomBackgroundRunnable parent;

    CustomBackgroundSetRunnable(CustomBackgroundRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        try {
            parent.fragment.mThreadBackground.setImageDrawable(parent.background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
