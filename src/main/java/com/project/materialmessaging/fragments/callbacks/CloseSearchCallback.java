package com.project.materialmessaging.fragments.callbacks;

/**
 * Called by ConversationsFragment.closeSearch once the search list has faded out and been cleared.
 */
public interface CloseSearchCallback {
    /**
     * Runs only after both the fade-out and the clearing have finished.
     */
    void onSearchClosed();
}
