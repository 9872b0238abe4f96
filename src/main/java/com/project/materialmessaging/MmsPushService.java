/*
 * Keeps a queue of MMS push records, stores them in the Sugar database and downloads them through
 * a started service. Database reads and downloads run on ExecutorManager threads. Static helpers
 * can be called from any thread, and they post their changes to the shared in-memory list onto the
 * main thread through mHandler, so its listeners are told there. Work is started by sending
 * LOAD_PUSHES or START_DOWNLOADS intents, which onStartCommand routes to the private loadMmsPushes
 * and startDownloads. A finished push is deleted from the database and then removed from the list;
 * a failed push stays in the list, marked as failed.
 */
package com.project.materialmessaging;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.fragments.callbacks.PushListListener;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.HttpUtilsHelper;
import com.project.materialmessaging.mms.MmsPush;
import com.project.materialmessaging.receivers.ConnectivityChangeReceiver;
import com.project.materialmessaging.utils.Preferences;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MmsPushService extends Service {

    public enum COMMAND {
        LOAD_PUSHES,
        START_DOWNLOADS,
    }

    public static String COMMAND_KEY = "COMMAND_KEY";

    public static final boolean FORCE_FAILED_DOWNLOAD = false;
    public static final boolean FORCE_RETRY_FIVE_TIMES = false;
    private static final boolean DISABLE_AUTO_DOWNLOAD = false;

    /**
     * Parses the raw push bytes for the given subscription, saves the record and returns its
     * database id. On any exception it logs the error to Crashlytics and returns Long.MIN_VALUE,
     * which callers must treat as failure. The push is only stored here and is not added to the
     * in-memory list.
     */
    public static Long addToQueue(final Context context, byte[] data, int subId) {
        Long result = Long.MIN_VALUE;
        try {
            MmsPush push = new MmsPush().init(context, data, subId);
            push.save();
            result = push.getId();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return result;
    }

    /**
     * Called from the Application at process start. It starts loading on the executor and
     * schedules the first download attempt 5000 ms later on a separate scheduled executor.
     */
    public static void applicationInit(final Application application) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadPushes(application);
            }
        });

        ExecutorManager.mMmsPushNotifications.schedule(new Runnable() {
            @Override
            public void run() {
                if (HttpUtilsHelper.ensureRouteToHost()) {
                    startDownloads(application);
                } else {
                    // With no route to the MMS host, no download is tried and the connectivity
                    // change receiver is enabled instead.
                    ConnectivityChangeReceiver.enable(application);
                }
            }
        }, 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * The removal is posted to the main thread like every other listener change, and removing a
     * listener notifies no one.
     */
    public static void clearListener(final PushListListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPushes.removeListener(listener);
            }
        });
    }

    /**
     * Returns the live shared list, not a copy. Its iterators work on snapshots, so reading it
     * while downloads change it does not throw.
     */
    public static CopyOnWriteArrayList getPushes() {
        return mPushes;
    }

    /**
     * Every change to mPushes and every listener callback in this class is posted through this
     * main-thread handler.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    static ListenableMmsPushCollection mPushes = new ListenableMmsPushCollection();

    /**
     * Reads the database on the executor and merges on the main thread. addAllAbsent skips records
     * equal to ones already listed, so repeated loads do not duplicate pushes.
     */
    private void loadMmsPushes() {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<MmsPush> pushes = MmsPush.listAll(MmsPush.class);

                /**
                 * post loaded queue items on the UI thread
                 */
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPushes.addAllAbsent(pushes);
                    }
                });
            }
        });
    }

    /**
     * Only sends the LOAD_PUSHES command; the service then loads the pushes asynchronously.
     */
    public static void loadPushes(Context context) {
        Intent intent = new Intent(context, MmsPushService.class);
        intent.putExtra(MmsPushService.COMMAND_KEY, MmsPushService.COMMAND.LOAD_PUSHES);

        context.startService(intent);
    }

    /**
     * Same steps as applicationInit, but run at once: the stored pushes are merged on the main
     * thread before the downloads start, so the download loop sees the push just stored.
     */
    public static void mainSequence(final Context context) {
        // Unlike loadMmsPushes, this database read runs on the calling thread and blocks it until
        // it returns.
        final List<MmsPush> pushes = MmsPush.listAll(MmsPush.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPushes.addAllAbsent(pushes);

                if (HttpUtilsHelper.ensureRouteToHost()) {
                    startDownloads(context);
                } else {
                    ConnectivityChangeReceiver.enable(context);
                }
            }
        });
    }

    /**
     * deletes the finished push and removes it from the queue
     * @param push
     */
    public static void mmsDownloadComplete(final MmsPush push) {
        // The record is deleted from the database at once, but removal from the list is posted, so
        // listeners see the lower count only after the main thread runs it.
        push.delete();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPushes.remove(push);
            }
        });
    }

    /**
     * register a listener for updates on the set by its notify function
     * @param listener
     */
    public static void registerListener(final PushListListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPushes.registerListener(listener);
            }
        });
    }

    public static void setDownloading(final MmsPush push) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPushes.setDownloading(push);
            }
        });
    }

    public static void setFailedDownloading(final MmsPush push) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPushes.setFailedDownloading(push);
            }
        });
    }

    /**
     * Runs on the executor and returns early when the constant disables auto download or there is
     * no route to the host.
     */
    private void startDownloads() {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (DISABLE_AUTO_DOWNLOAD || !HttpUtilsHelper.ensureRouteToHost()) {
                    return;
                }

                /**
                 * each one is run immediately in the executor pool
                 * pushes that are already downloading are skipped
                 */
                for (MmsPush push : mPushes) {
                    // The loop walks a snapshot of the list, so pushes removed by
                    // mmsDownloadComplete during the pass do not disturb it. A push runs only when
                    // the auto download preference is on and neither downloading flag is set, so a
                    // push already in progress is not started twice. An exception from one push is
                    // printed and the loop moves on to the next.
                    try {
                        if (Preferences.sInstance.getAutoDownloadMms() && !push.mNewCurrentlyDownloading && !push.mCurrentlyDownloading) {
                            push.run(MmsPushService.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * This public static form only sends the START_DOWNLOADS command; the private instance form
     * does the download work.
     */
    public static void startDownloads(Context context) {
        Intent intent = new Intent(context, MmsPushService.class);
        intent.putExtra(MmsPushService.COMMAND_KEY, MmsPushService.COMMAND.START_DOWNLOADS);

        context.startService(intent);
    }

    /**
     * copy-on-write list that notifies its listeners on adds, removes and download state changes.
     */
    public static class ListenableMmsPushCollection extends CopyOnWriteArrayList<MmsPush> {

        /**
         * Copy-on-write, so hitListeners can iterate while listeners are added or removed.
         */
        private CopyOnWriteArrayList<PushListListener> mListeners = new CopyOnWriteArrayList<PushListListener>();

        /**
         * Every listener gets onPushCountChange, including for download state changes that leave
         * the count unchanged.
         */
        private void hitListeners() {
            for (PushListListener listener : mListeners) {
                listener.onPushCountChange();
            }
        }

        @Override
        public synchronized int addAllAbsent(Collection<? extends MmsPush> c) {
            int retVal = super.addAllAbsent(c);

            hitListeners();

            return retVal;
        }

        /**
         * Fires all listeners, not just the new one, so the new listener gets the current state at
         * once.
         */
        public void registerListener(PushListListener pushListListener) {
            mListeners.add(pushListListener);

            //call the listener for starting off
            hitListeners();
        }

        @Override
        public synchronized boolean remove(Object o) {
            boolean retVal = super.remove(o);

            hitListeners();
            return retVal;
        }

        public void removeListener(PushListListener listener) {
            mListeners.remove(listener);
        }

        public void setDownloading(MmsPush push) {
            push.setDownloading();
            hitListeners();
        }

        public void setFailedDownloading(MmsPush push) {
            // Clears the downloading state, then sets the failed state, and notifies listeners
            // once for both changes.
            push.setNotDownloading();

            push.setFailedDownloading();

            hitListeners();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Ignores a null intent, which START_STICKY restarts can deliver, and ignores an intent
        // without COMMAND_KEY.
        if (intent != null && intent.getExtras().containsKey(COMMAND_KEY)) {
            COMMAND command = (COMMAND)intent.getSerializableExtra(COMMAND_KEY);

            switch (command) {
                case LOAD_PUSHES:
                    loadMmsPushes();
                    break;
                case START_DOWNLOADS:
                    startDownloads();
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
