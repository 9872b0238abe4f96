package com.project.materialmessaging.gif;

/**
 * Follows a GifDecoder run.
 */
public interface GifAction {
    /**
     * Called after each decoded frame with its index, and once at the end with -1; parseStatus
     * is false when the data could not be decoded. Returning false stops decoding.
     */
    boolean parseOk(boolean parseStatus, int frameIndex);
}
