/*
 * Holds Android system service handles and wake locks in static fields for the whole process, and
 * starts the app's singleton managers when the process starts. onCreate fills everything in a
 * fixed order: the Sugar ORM, then the system services, then the wake locks built from the power
 * service, then the managers in initialize. Before onCreate has run, the static getters return
 * null and the wake lock helpers have no lock to use. A pause/resume pair records whether a screen
 * other than a quick reply is in front.
 */
package com.project.materialmessaging;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.orm.SugarContext;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.caches.RecipientIdCache;
import com.project.materialmessaging.caches.SimSelectionMap;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.DraftsManager;
import com.project.materialmessaging.managers.FingerprintManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.MmsGalleryManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.mms.TransactionSettings;
import com.project.materialmessaging.utils.Preferences;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Method;

public class MaterialMessagingApp extends Application {

    private static JobScheduler mJobScheduler;
    private static NotificationManager mNotificationManager;
    private static PowerManager mPowerManager;
    private static TelephonyManager mTelephonyManager;
    private static WindowManager mWindowManager;
    private static ConnectivityManager mConnectivityManager;
    private static ClipboardManager mClipboard;
    private static AudioManager mAudioManager;

    /**
     * Set at the start of onCreate, before any manager starts, so getTransactionSettings can build
     * settings from the application context from then on.
     */
    private static Application mContext;
    /**
     * True while an activity that is not a quick reply and reports to the resume/pause hooks is in
     * front; it stays false until the first such resume.
     */
    private static boolean mIsRegularMessagerOpen = false;

    public static ClipboardManager getClipboard() {
        return mClipboard;
    }

    public static ConnectivityManager getConnectivityManager() {
        return mConnectivityManager;
    }

    public static JobScheduler getJobScheduler() {
        return mJobScheduler;
    }

    public static NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    private static PowerManager.WakeLock mServiceWakeLock;

    /**
     * It returns nothing despite its name: it acquires the service lock with a timeout of
     * 1*60*1000 = 60000 ms, so the CPU stays awake at most one minute even if
     * releaseServiceWakeLock is never called.
     */
    public static void getServiceWakeLock() {
        mServiceWakeLock.acquire(1*60*1000);
    }

    private void getSystemServices() {
        mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        mConnectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        mClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @TargetApi(21)
    public static String getTelephoneNumber() {
        String ret = "";
        try {
            // The per-subscription getter is found by reflection and takes an int subscription id;
            // if the lookup or the call throws, the catch resets the result and the plain
            // getLine1Number fallback below is used.
            Method method = TelephonyManager.class.getMethod("getLine1NumberForSubscriber", int.class);
            method.setAccessible(true);
            // Use the active subscription id as parameter.
            ret = (String)method.invoke(mTelephonyManager, SimManager.sInstance.getActiveSubscriptionId());

        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        // An empty or null per-subscription result falls back to the number reported for the
        // default line.
        if (TextUtils.isEmpty(ret)) {
            ret = mTelephonyManager.getLine1Number();
        }

        // getLine1Number can also return null, so the result becomes an empty string and
        // normalizeNumber always gets a non-null value.
        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        // normalizeNumber keeps digits and a leading plus and drops formatting, so "+1 (212)
        // 555-0100" becomes "+12125550100". When no number is found, the result is empty.
        return PhoneNumberUtils.normalizeNumber(ret);
    }

    public static TelephonyManager getTelephonyManager() {
        return mTelephonyManager;
    }

    public static TransactionSettings getTransactionSettings() {
        // Each call builds a new TransactionSettings from the application context stored in
        // onCreate.
        return new TransactionSettings(mContext);
    }

    private static PowerManager.WakeLock mWakeLock;

    public static void getWakeLock() {
        // The lock is acquired with no timeout and stays held until releaseWakeLock. It is not
        // reference counted, so any number of calls needs only one release.
        mWakeLock.acquire();
    }

    /**
     * This reads mPowerManager, so it must run after getSystemServices. All three locks are not
     * reference counted: acquires do not stack, and one release frees a lock however often it was
     * taken.
     */
    private void getWakeLocks() {
        PowerManager powerManager = mPowerManager;
        mWakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "MMS Connectivity");
        mWakeLock.setReferenceCounted(false);

        // ACQUIRE_CAUSES_WAKEUP turns the display on when the lock is acquired, instead of only
        // keeping a screen that is already lit.
        mWakeScreen = getmPowerManager().newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "Wake Screen");
        mWakeScreen.setReferenceCounted(false);

        //service wake locks
        mServiceWakeLock =  mPowerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "MMS Service Processing");
        mServiceWakeLock.setReferenceCounted(false);
    }

    public static AudioManager getmAudioManager() {
        return mAudioManager;
    }

    public static PowerManager getmPowerManager() {
        return mPowerManager;
    }

    public static WindowManager getmWindowManager() {
        return mWindowManager;
    }

    private void initialize() {
        Fabric.with(this, new Crashlytics());

        MmsGalleryManager.sInstance.init(this);
        RecipientIdCache.sInstance.init(this);
        FingerprintManager.sInstance.init(this);

        AnalyticsManager.sInstance.init(this);
        TypefaceManager.sInstance.init(this);

        ContactsCache.sInstance.init(this);

        // The callback runs once Picasso is ready and only then loads contact images;
        // ContactsCache is initialised above, before the callback can fire.
        SquareManager.sInstance.init(this, new SquareManager.PicassoInitListener() {
            @Override
            public void onPicassoInitialized() {
                ContactsCache.sInstance.updateContactImage(MaterialMessagingApp.this);
            }
        });

        // This is the app's own NotificationManager, not the android.app service held in
        // mNotificationManager.
        com.project.materialmessaging.managers.NotificationManager.sInstance.init(this);

        // Preferences must be initialised before the next line reads the quick send setting.
        Preferences.sInstance.init(this);
        if (Preferences.sInstance.getQuickSendNotification()) {
            startService(new Intent(this, QuickSendService.class));
        }

        DraftsManager.sInstance.init(this);

        DefaultMessagingAppStatusManager.sInstance.init(this);

        MessageManager.sInstance.init(this);

        // SimManager is initialised before the push queue starts, and getTelephoneNumber reads its
        // active subscription id.
        SimManager.sInstance.init(this);

        // Starts loading the stored MMS pushes and schedules the first download attempt.
        MmsPushService.applicationInit(this);

        SimSelectionMap.sInstance.init(this);

        ConfigValuesManager.sInstance.update();
    }

    public static boolean isRegularMessagingAppOpen() {
        return mIsRegularMessagerOpen;
    }

    private void processDebugMode() {
    }

    /**
     * The isHeld check skips the release when the lock was never taken or its timeout has already
     * expired.
     */
    public static void releaseServiceWakeLock() {
        if (mServiceWakeLock.isHeld()) {
            mServiceWakeLock.release();
        }
    }

    public static void releaseWakeLock() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    private static PowerManager.WakeLock mWakeScreen;

    /**
     * Only activities other than QuickReply change the flag, so a quick reply window that pauses
     * or resumes leaves it as it was.
     */
    public static void updateOpenMonitorOnPause(Activity activity) {
        if (!(activity instanceof QuickReply)) {
            mIsRegularMessagerOpen = false;
        }
    }

    public static void updateOpenMonitorOnResume(Activity activity) {
        if (!(activity instanceof QuickReply)) {
            mIsRegularMessagerOpen = true;
        }
    }

    public static void wakeScreen() {
        // The lock is held for 1000 ms, enough to turn the screen on, and then it expires without
        // a release.
        mWakeScreen.acquire(1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        // The ORM is set up before initialize, because the push queue loaded from there reads
        // MmsPush records through it.
        SugarContext.init(this);

        processDebugMode();

        // Services are fetched before the wake locks, which are built from mPowerManager.
        getSystemServices();
        getWakeLocks();

        initialize();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // The platform calls onTerminate only in emulated processes, so on devices this ORM
        // shutdown is not a dependable hook.
        SugarContext.terminate();
    }
}
