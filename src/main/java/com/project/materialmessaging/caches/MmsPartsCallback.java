package com.project.materialmessaging.caches;

import android.net.Uri;
import android.util.Pair;

import com.project.materialmessaging.listeners.MmsPartsListener;

import java.util.ArrayList;

/**
 * Hands the cached parts of one MMS to the listener; posted to the main thread.
 */
class MmsPartsCallback implements Runnable {
    private final ThreadCache mThreadCache;
    private final MmsPartsListener mListener;
    private final int mMmsId;

    MmsPartsCallback(ThreadCache threadCache, MmsPartsListener listener, int mmsId) {
        mThreadCache = threadCache;
        mListener = listener;
        mMmsId = mmsId;
    }

    @Override
    public void run() {
        if (mListener != null) {
            // Runs on the main thread after the parts were stored. A null listener drops only the
            // report; the parts stay in mParts.
            mListener.onMmsPartsRetrieved((ArrayList<Pair<String, Uri>>) mThreadCache.mParts.get(mMmsId));
        }
    }
}
