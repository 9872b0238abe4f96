// Stand-in for the Samsung rich-notification SDK entry class (not served by Maven Central): no wearable is ever supported.
package com.samsung.android.sdk.richnotification;

import android.content.Context;

public class Srn {
    /**
     * No Samsung wearable service is present in this build, so initialising always fails and the
     * caller keeps to its ordinary notifications.
     */
    public void initialize(Context context) {
        throw new UnsupportedOperationException("Samsung rich notifications are not supported on this device");
    }
}
