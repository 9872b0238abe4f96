/*
 * Keeps a cache of the MMS images for each conversation, as a Pair of URIs and mime types keyed by
 * thread id. update marks a gallery as updating and asks ThreadUtils.getMmsImages to fill it; that
 * callback stores the pair and clears the flag. getGallery creates and starts loading a gallery it
 * doesn't have, then either returns it at once or shows progress while an executor task polls
 * until the load finishes. refresh starts a load for every thread id. init must run first, because
 * update and refresh query through mContext.
 */
package com.project.materialmessaging.managers;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.ThreadUtils;

import java.util.HashSet;

public class MmsGalleryManager {

    public interface GetGalleryCallback {
        void onGalleryObtained(MmsGallery gallery);
    }

    /**
     * A class to hold the MMS gallery for a specific thread ID as well as the ID
     */
    public class MmsGallery {
        // the ID for this gallery
        public int threadId;

        /**
         * Set by update before a load starts and cleared by the load callback; a waiter in
         * getGallery polls it from another thread.
         */
        public volatile boolean updating;

        public MmsGallery(int threadId) {
            updating = false;
            this.threadId = threadId;
        }

        /**
         * Stays null until the first load for this thread completes.
         */
        public Pair urisAndMimes;

        @Override
        public boolean equals(Object object) {
            // Two galleries are equal whenever their thread ids match, whatever their loaded
            // contents.
            return ((MmsGallery) object).threadId == threadId;
        }
    }

    public static MmsGalleryManager sInstance = new MmsGalleryManager();

    // a sparse array of MmsGallery (key threadId)
    SparseArray<MmsGallery> mGalleries = new SparseArray<>();

    Handler mHandler = new Handler(Looper.getMainLooper());

    private Context mContext;

    public synchronized void clear(int threadId) {
        // A load already in progress still writes into the removed object. The next getGallery
        // call creates a new gallery and loads it again.
        mGalleries.remove(threadId);
    }

    public synchronized void getGallery(final Messager messager, final int threadId, final GetGalleryCallback callback) {
        MmsGallery gallery = mGalleries.get(threadId);
        if (gallery == null) {
            gallery = new MmsGallery(threadId);
            mGalleries.put(threadId, gallery);
            // update finds the gallery just created and starts its load. Whether updating is still
            // true at the next check depends on whether getMmsImages completes before it returns.
            update(threadId);
        }

        // if this is false it means the most recent attempt/success has finished.
        if (!gallery.updating) {
            // In this branch the callback runs on the calling thread before getGallery returns.
            callback.onGalleryObtained(mGalleries.get(threadId));
        } else {
            // otherwise wait for it on another thread.

            final MmsGallery loading = gallery;
            messager.showProgress();
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // wait until the update finishes.
                        while (loading.updating) {
                            // Polls every 200 ms; the loop ends only once the load callback sets
                            // updating back to false.
                            Thread.sleep(200);
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the activity is finishing, neither hideProgress nor the
                                // callback runs.
                                if (messager != null && !messager.isFinishing()) {
                                    messager.hideProgress();
                                    callback.onGalleryObtained(loading);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public void init(Application application) {
        mContext = application;
    }

    public void refresh(Messager context) {
        if (PermissionsManager.sInstance.hasMessagingPermission(context)) {
            // The thread ids are queried with the application context from init, not with the
            // Messager that was passed in.
            ThreadUtils.getAllThreadIds(mContext, new ThreadUtils.GetAllThreadsCallback() {
                @Override
                public void allThreadsRetrieved(HashSet<Integer> threadIds) {
                    for (Integer id : threadIds) {
                        update(id);
                    }
                }
            });
        }
    }

    public synchronized void update(final int threadId) {
        MmsGallery gallery = mGalleries.get(threadId);
        if (gallery == null) {
            gallery = new MmsGallery(threadId);
            mGalleries.put(threadId, gallery);
        } else {
            if (gallery.updating) {
                // A gallery that is already loading is left alone, so repeated refresh calls don't
                // start a second load for the same thread.
                return;
            }
        }

        // Set before the load starts, so a getGallery call that arrives meanwhile sees the load as
        // in progress and waits.
        gallery.updating = true;

        ThreadUtils.getMmsImages(mContext, threadId, gallery, new ThreadUtils.MmsImagesCallback() {
            @Override
            public void onMmsImagesRetrieved(Pair urisAndMimes, MmsGallery gallery) {
                // The pair is stored before the volatile flag is cleared, so a waiter that sees
                // updating as false also reads the new pair.
                gallery.urisAndMimes = urisAndMimes;
                gallery.updating = false;
            }
        });
    }
}
