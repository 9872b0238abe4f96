package com.project.materialmessaging.managers;

import android.app.Application;
import android.util.Log;

import com.project.materialmessaging.BuildConfig;

/**
 * Usage events and screen loads. No analytics service is connected: nothing leaves the device,
 * and debug builds only log the events.
 */
public class AnalyticsManager {

    public static AnalyticsManager sInstance = new AnalyticsManager();

    private static final String TAG = AnalyticsManager.class.getSimpleName();

    public void init(Application application) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "analytics for " + application.getPackageName());
        }
    }

    public void sendEvent(String category, String action, String label) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, category + " / " + action + " / " + label);
        }
    }

    public void sendScreenLoad(String screen) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "screen " + screen);
        }
    }
}
