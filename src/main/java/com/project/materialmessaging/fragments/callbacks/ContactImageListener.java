package com.project.materialmessaging.fragments.callbacks;

/**
 * Called on the main thread once ConversationsCache has built the contact image of a thread.
 */
public interface ContactImageListener {
    /**
     * Runs on the main thread, so the receiver may update views directly.
     */
    void contactImageRetrieved();
}
