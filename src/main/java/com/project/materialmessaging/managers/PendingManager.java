package com.project.materialmessaging.managers;

import android.net.ConnectivityManager;
import android.net.Network;

import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.utils.NetworkUtils;

import java.util.HashSet;

/**
 * Reference-counts network transactions: the first binds the process to a network and takes a wake
 * lock, and the last undoes both.
 */
public class PendingManager {

    public static PendingManager sInstance = new PendingManager();

    /**
     * HashSet of network callbacks to unregister.
     */
    private HashSet<ConnectivityManager.NetworkCallback> mNetworkCallbacksToUnregister = new HashSet<>();

    /**
     * holds the count of pending network locks.
     */
    private int mCurrentPendingNetworkLocks = 0;

    /**
     * Adds a pending network transaction, binding the process to the network for the first one.
     */
    public void addPendingNetworkTransaction(Network network) {
        synchronized (this) {
            // Only the 0 to 1 change acquires; later callers just increment, so the network bound
            // first stays in use.
            if (mCurrentPendingNetworkLocks == 0) {
                // acquire wake lock
                MaterialMessagingApp.getWakeLock();

                // release the MMS service wake lock
                MaterialMessagingApp.releaseServiceWakeLock();

                // bind the process to the given network
                NetworkUtils.setProcessDefaultNetwork(network);
            }

            mCurrentPendingNetworkLocks++;
        }
    }

    public void addPendingNetworkCallbackToUnregister(ConnectivityManager.NetworkCallback callback) {
        synchronized (mNetworkCallbacksToUnregister) {
            mNetworkCallbacksToUnregister.add(callback);
        }
    }

    /**
     * Removes a pending network transaction; the last one releases the wake lock and the network.
     */
    public void removePendingNetworkTransaction() {
        synchronized (this) {
            // Clamped at 0, so an extra remove cannot drive the count negative; each extra one
            // repeats the release below.
            mCurrentPendingNetworkLocks = Math.max(0, mCurrentPendingNetworkLocks - 1);

            if (mCurrentPendingNetworkLocks == 0) {
                // release wake lock
                MaterialMessagingApp.releaseWakeLock();

                // reset the process to the default network
                NetworkUtils.setDefaultNetwork();

                // unregister callbacks
                unregisterPendingNetworkCallbacks();
            }
        }
    }

    /**
     * Unregisters all pending network callbacks
     */
    public void unregisterPendingNetworkCallbacks() {
        synchronized (mNetworkCallbacksToUnregister) {
            for (ConnectivityManager.NetworkCallback callback : mNetworkCallbacksToUnregister) {
                NetworkUtils.unregisterNetworkCallback(callback);
            }

            // clear the pending list
            mNetworkCallbacksToUnregister.clear();
        }
    }

    public void unregisterSpecificNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        synchronized (mNetworkCallbacksToUnregister) {
            NetworkUtils.unregisterNetworkCallback(callback);
            mNetworkCallbacksToUnregister.remove(callback);
        }
    }

}
