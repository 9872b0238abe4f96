/*
 * Reports whether MMS can go over Wi-Fi for Sprint or T-Mobile. It requires a connected Wi-Fi
 * network and a network operator name that contains the carrier's name once normalized.
 * MmsChannelHelper uses the Sprint check to skip its cellular network request.
 */
package com.project.materialmessaging.utils;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.project.materialmessaging.MaterialMessagingApp;

public class MmsOverWifiUtils {   
    private static boolean isSprint() {
        boolean sprint = false;

        String operator = MaterialMessagingApp.getTelephonyManager().getNetworkOperatorName();

        // Lower-cases the name and strips every non-alphanumeric character, so "T-Mobile" becomes
        // "tmobile" and "Sprint PCS" becomes "sprintpcs", which contains "sprint". A null name is
        // left as is and is rejected by the null check below, and an empty name fails the contains
        // test.
        operator = !TextUtils.isEmpty(operator) ? operator.toLowerCase().replaceAll("[^A-Za-z0-9]", "") : operator;

        if ((operator != null) && (operator.contains("sprint"))) {
            sprint = true;
        }

        return sprint;
    }
   
    private static boolean isTmobile() {
        boolean tmobile = false;

        String operator = MaterialMessagingApp.getTelephonyManager().getNetworkOperatorName();

        // Same normalization as isSprint, compared against "tmobile".
        operator = !TextUtils.isEmpty(operator) ? operator.toLowerCase().replaceAll("[^A-Za-z0-9]", "") : operator;

        if ((operator != null) && (operator.contains("tmobile"))) {
            tmobile = true;
        }

        return tmobile;
    }

    private static boolean isWifiConnected() {
        boolean wifiConnected;
        android.net.ConnectivityManager connectivityManager = MaterialMessagingApp.getConnectivityManager();
        // A null NetworkInfo, as on a device without Wi-Fi, counts as not connected.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);


        if ((wifiInfo != null)&&(wifiInfo.isConnected())) {
            wifiConnected = true;
        } else {
            wifiConnected = false;
        }

        return wifiConnected;
    }



    public static boolean sprintMmsOverWifi() {
        boolean sprintMmsOverWifi = false;

        // && short-circuits, so the operator name is read only when Wi-Fi is connected.
        if ((MmsOverWifiUtils.isWifiConnected()) && (MmsOverWifiUtils.isSprint())) {
            sprintMmsOverWifi = true;
        }

        return sprintMmsOverWifi;
    }

    public static boolean tMobileMmsOverWifi() {
        boolean tMobileMmsOverWifi = false;

        if ((MmsOverWifiUtils.isWifiConnected()) && (MmsOverWifiUtils.isTmobile())) {
            tMobileMmsOverWifi = true;
        }

        return tMobileMmsOverWifi;
    }
}
