// Stand-in for the Samsung rich-notification SDK notification (not served by Maven Central): a plain value holder.
package com.samsung.android.sdk.richnotification;

import android.content.Context;

import com.samsung.android.sdk.richnotification.actions.SrnRemoteBuiltInAction;
import com.samsung.android.sdk.richnotification.templates.SrnStandardTemplate;

import java.util.ArrayList;

public class SrnRichNotification {
    public enum AlertType { SOUND_AND_VIBRATION }

    public enum PopupType { NORMAL }

    private SrnImageAsset mIcon;
    private String mTitle;
    private SrnStandardTemplate mPrimaryTemplate;
    private AlertType mAlertType;
    private PopupType mPopupType;
    private final ArrayList<SrnRemoteBuiltInAction> mActions = new ArrayList<>();

    public SrnRichNotification(Context context) {
    }

    public void setIcon(SrnImageAsset icon) {
        mIcon = icon;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setPrimaryTemplate(SrnStandardTemplate template) {
        mPrimaryTemplate = template;
    }

    public void setAlertType(AlertType alertType, PopupType popupType) {
        mAlertType = alertType;
        mPopupType = popupType;
    }

    public void addAction(SrnRemoteBuiltInAction action) {
        mActions.add(action);
    }
}
