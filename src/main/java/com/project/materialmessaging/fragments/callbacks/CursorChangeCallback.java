package com.project.materialmessaging.fragments.callbacks;

/**
 * Called by a list adapter after it swapped in a new cursor (conversation list and thread).
 */
public interface CursorChangeCallback {
    /**
     * The adapter already holds the new cursor when this runs.
     */
    void onCursorChanged();
}
