package com.project.materialmessaging.caches;

import com.project.materialmessaging.listeners.SenderNameListener;

/**
 * Hands the cached sender name of one MMS to the listener; posted to the main thread.
 */
class SenderNameCallback implements Runnable {
    private final ThreadCache mThreadCache;
    private final SenderNameListener mListener;
    private final int mId;

    SenderNameCallback(ThreadCache threadCache, SenderNameListener listener, int id) {
        mThreadCache = threadCache;
        mListener = listener;
        mId = id;
    }

    @Override
    public void run() {
        if (mListener != null) {
            // Runs after SenderNameLoader stored the name. A null listener skips the report, but
            // the cached name is kept.
            mListener.onSenderNameRetrieved((String) mThreadCache.mSenderNames.get(mId));
        }
    }
}
