// Stand-in for the Crashlytics crash-reporting kit (not served by Maven Central): reports go to the log only.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /**
     * No crash-reporting service is built in, so the exception is written to the log.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
