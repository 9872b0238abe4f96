package com.project.materialmessaging.listeners;

/**
 * Called on the main thread by ThreadCache.getSenderName with the display name of an MMS sender.
 */
public interface SenderNameListener {
    void onSenderNameRetrieved(String senderName);
}
