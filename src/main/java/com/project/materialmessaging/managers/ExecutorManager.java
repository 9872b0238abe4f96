package com.project.materialmessaging.managers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared static pools; mGetMmsGalleries runs at most two gallery loads at once.
 */
public class ExecutorManager {

    // main app thread pool executor
    public static Executor mExecutor = Executors.newCachedThreadPool();

    // gets MMS galleries, at most 2 at a time
    public static Executor mGetMmsGalleries = Executors.newFixedThreadPool(2);

    // processes MMS
    public static Executor mMmsProcessingThread = Executors.newCachedThreadPool();

    // scheduled MMS push notifications
    public static ScheduledExecutorService mMmsPushNotifications = Executors.newScheduledThreadPool(5);

    // draft notifications
    public static ScheduledExecutorService mDraft = Executors.newScheduledThreadPool(5);

    // general repeat notifications
    public static ScheduledExecutorService mRepeatNotifications = Executors.newScheduledThreadPool(5);

    public static void clearRepeatNotificationsExecutor() {
        // Shuts down the old pool, so tasks already scheduled there are cancelled, and replaces it.
        mRepeatNotifications.shutdownNow();
        mRepeatNotifications = Executors.newScheduledThreadPool(5);
    }

}
