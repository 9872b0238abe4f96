// Stand-in for the Samsung rich-notification SDK built-in action (not served by Maven Central): a plain value holder.
package com.samsung.android.sdk.richnotification.actions;

import android.net.Uri;

public class SrnRemoteBuiltInAction {
    public enum OperationType { SMS, CALL }

    private final String mLabel;
    private OperationType mType;
    private Uri mData;

    public SrnRemoteBuiltInAction(String label) {
        mLabel = label;
    }

    public void setType(OperationType type) {
        mType = type;
    }

    public void setData(Uri data) {
        mData = data;
    }
}
