// Stand-in for the Samsung rich-notification SDK manager (not served by Maven Central): no wearable is connected.
package com.samsung.android.sdk.richnotification;

import android.content.Context;

/**
 * Srn.initialize always fails here, so callers never get this far; with no wearable connected
 * there is nothing to start, stop or send to.
 */
public class SrnRichNotificationManager {
    public SrnRichNotificationManager(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void notify(SrnRichNotification notification) {
    }
}
