package com.project.materialmessaging.listeners;

import java.util.ArrayList;

/**
 * Called on the main thread by ThreadCache.getMmsParts with the message's parts, each a
 * Pair of content type and Uri (for text parts the Uri holds the text).
 */
public interface MmsPartsListener {
    void onMmsPartsRetrieved(ArrayList mmsParts);
}
