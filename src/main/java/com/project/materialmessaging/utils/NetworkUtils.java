/*
 * Moves the whole process onto a chosen network and back, and unregisters network callbacks. API
 * 23 and later use bindProcessToNetwork; older versions use the static setProcessDefaultNetwork.
 */
package com.project.materialmessaging.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.project.materialmessaging.MaterialMessagingApp;

public class NetworkUtils {
    /**
     * Passing null clears the process binding, so new sockets follow the system default network
     * again. This undoes setProcessDefaultNetwork.
     */
    public static void setDefaultNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MaterialMessagingApp.getConnectivityManager().bindProcessToNetwork(null);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    public static void setProcessDefaultNetwork(Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MaterialMessagingApp.getConnectivityManager().bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }

    /**
     * A null callback is ignored, which suits callers such as requestMmsChannel that may return
     * null.
     */
    public static void unregisterNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        if (networkCallback != null) {
            try {
                MaterialMessagingApp.getConnectivityManager().unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
