// Stand-in for the Samsung rich-notification SDK notification (not served by Maven Central): nothing is sent, so nothing is kept.
package com.samsung.android.sdk.richnotification;

import android.content.Context;

import com.samsung.android.sdk.richnotification.actions.SrnRemoteBuiltInAction;
import com.samsung.android.sdk.richnotification.templates.SrnStandardTemplate;

public class SrnRichNotification {
    public enum AlertType { SOUND_AND_VIBRATION }

    public enum PopupType { NORMAL }

    public SrnRichNotification(Context context) {
    }

    public void setIcon(SrnImageAsset icon) {
    }

    public void setTitle(String title) {
    }

    public void setPrimaryTemplate(SrnStandardTemplate template) {
    }

    public void setAlertType(AlertType alertType, PopupType popupType) {
    }

    public void addAction(SrnRemoteBuiltInAction action) {
    }
}
