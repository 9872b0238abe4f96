package com.project.materialmessaging.caches;

import android.content.Context;

import com.project.materialmessaging.listeners.SenderNameListener;

/**
 * Looks up the sender name of one MMS off the main thread, caches it and then reports it on the
 * main thread.
 */
class SenderNameLoader implements Runnable {
    private final ThreadCache mThreadCache;
    private final Context mContext;
    private final int mId;
    private final SenderNameListener mListener;

    SenderNameLoader(ThreadCache threadCache, Context context, int id, SenderNameListener listener) {
        mThreadCache = threadCache;
        mContext = context;
        mId = id;
        mListener = listener;
    }

    @Override
    public void run() {
        // The lookup runs outside the lock, so a slow query never blocks other readers of
        // mSenderNames.
        String name = mThreadCache.getSenderNameSync(mContext, mId);

        synchronized (mThreadCache.mSenderNames) {
            mThreadCache.mSenderNames.put(mId, name);
        }

        // Posted only after the put, so the callback finds the name already cached.
        mThreadCache.mHandler.post(new SenderNameCallback(mThreadCache, mListener, mId));
    }
}
