package com.project.materialmessaging.managers;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.project.materialmessaging.R;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.utils.Preferences;

import java.lang.reflect.Method;

/**
 * Process-wide SIM helper; init must run before use because every method reads mContext.
 */
public class SimManager {

    // set this to true to set a SIM manager up regardless of number of SIMs (for debugging)
    private static final boolean FORCE_MULTI_SIM = false;

    /**
     * Constant to reset the multi SIM highlighting within a specific thread
     */
    public static final int NO_HIGHLIGHT = -1;

    public static SimManager sInstance = new SimManager();

    public Context mContext;

    /**
     * Tries to disable auto persisting of sent messages through reflection
     */
    private void disableAutoPersisting(SmsManager smsManager) {
        try {
            // Found by name through reflection; if the method is missing or refuses, the error is
            // only printed and the SmsManager is still used.
            Method setAutoPersisting = SmsManager.class.getDeclaredMethod("setAutoPersisting", boolean.class);
            setAutoPersisting.setAccessible(true);
            setAutoPersisting.invoke(smsManager, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public int getActiveSubscriptionId() {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
        // Preferences stores a zero-based slot; on an empty slot subInfo is null and this throws,
        // which getSmsManager catches.
        SubscriptionInfo subInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(Preferences.sInstance.getSelectedSimIndex());

        return subInfo.getSubscriptionId();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public int getSimCount() {
        // Defaults to 1 before Lollipop MR1 or if the query throws.
        int count = 1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                count = SubscriptionManager.from(mContext).getActiveSubscriptionInfoCount();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // only occurs if debug so we can debug stuff even if that device does not have multiple SIMs
        if (FORCE_MULTI_SIM && count == 1) {
            count = 2;
        }

        return count;
    }

    /**
     * Returns a SIM name for a SIM number
     */
    public SpannableString getSimName(int simNumber) {
        // A SIM with no stored name shows the sim string plus its number, for example "SIM 2".
        return TextUtils.isEmpty(Preferences.sInstance.getSimName(simNumber)) ?
                new SpannableString(mContext.getString(R.string.sim) + " " + Integer.toString(simNumber)) :
                new SpannableString(Preferences.sInstance.getSimName(simNumber));
    }

    /**
     * Create a list for spinners
     */
    public ArrayAdapter getSimsAdapter(int highlightSim) {
        // Names are numbered from 1, but highlightSim is zero-based: highlightSim 0 colours item
        // 1.
        Spannable[] items = new Spannable[getSimCount()];

        for (int i = 1; i <= items.length; i++) {
            items[i - 1] = getSimName(i);

            // highlight the selected item if its passed an acceptable number
            if (highlightSim != NO_HIGHLIGHT && (highlightSim + 1) == i) {
                items[i - 1].setSpan(
                        new ForegroundColorSpan(Color.parseColor("#4CAF50")),
                        0,
                        items[i - 1].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        return new ArrayAdapter(
                mContext,
                R.layout.row_spinner_sim,
                items);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public SmsManager getSmsManager() {
        SmsManager smsManager;

        try {
            // The per-subscription manager is used only on Lollipop MR1 and up with a count other
            // than 1; any failure falls back to the default manager.
            smsManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || (SubscriptionManager.from(mContext).getActiveSubscriptionInfoCount() == 1 && !FORCE_MULTI_SIM) ?
                    SmsManager.getDefault() :
                    SmsManager.getSmsManagerForSubscriptionId(getActiveSubscriptionId());
        } catch (Throwable e) {
            e.printStackTrace();
            smsManager = SmsManager.getDefault();
        }

        // disable auto persisting if we can
        disableAutoPersisting(smsManager);

        return smsManager;
    }

    public void init(Application app) {
        mContext = app;
    }

    public boolean isMultiSim() {
        return getSimCount() > 1;
    }

}
