package com.project.materialmessaging.classes;

/**
 * EventBus event for a back press. A forced one comes from a swipe back to the conversation list
 * and must be handled even when the list is already showing.
 */
public class OnBackPressed {
    public boolean mSwipeForce = false;

    public OnBackPressed swipeForce() {
        // Returns this so the event can be built and posted in one expression.
        mSwipeForce = true;
        return this;
    }
}
