// Stand-in for the Samsung rich-notification SDK built-in action (not served by Maven Central): nothing is sent, so nothing is kept.
package com.samsung.android.sdk.richnotification.actions;

import android.net.Uri;

public class SrnRemoteBuiltInAction {
    public enum OperationType { SMS, CALL }

    public SrnRemoteBuiltInAction(String label) {
    }

    public void setType(OperationType type) {
    }

    public void setData(Uri data) {
    }
}
