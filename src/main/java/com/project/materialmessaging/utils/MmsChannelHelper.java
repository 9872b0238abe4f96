/*
 * Gets a network for an MMS transaction and sends two MMS reply PDUs. requestMmsChannel either
 * continues at once with a null network when Wi-Fi is up on Sprint, or asks ConnectivityManager
 * for a cellular network with the given capability and reports it through
 * MmsChannelHelperCallback. The returned NetworkCallback is also handed to PendingManager for
 * later unregistering. sendAcknowledgeInd and sendNotifyRespInd each compose one PDU and post it
 * to an MMSC URL, discarding the response and any error.
 */
package com.project.materialmessaging.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.telephony.SmsManager;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.PendingManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.mms.HttpUtilsHelper;
import com.project.materialmessaging.mms.TransactionSettings;
import com.project.materialmessaging.mms.pdu.AcknowledgeInd;
import com.project.materialmessaging.mms.pdu.EncodedStringValue;
import com.project.materialmessaging.mms.pdu.NotificationInd;
import com.project.materialmessaging.mms.pdu.NotifyRespInd;
import com.project.materialmessaging.mms.pdu.PduComposer;
import com.project.materialmessaging.mms.pdu.PduHeaders;
import com.project.materialmessaging.mms.pdu.RetrieveConf;

public class MmsChannelHelper {
    MmsChannelHelperCallback mmsChannelHelperCallback;
    /**
     * Shared by every request made through this helper: onAvailable proceeds only when lock()
     * returns false, and requestMmsChannel calls unlock() before registering each new callback.
     */
    EnsureSingleExecution mEnsureSingleExecution = new EnsureSingleExecution();

    public MmsChannelHelper(MmsChannelHelperCallback mmsChannelHelperCallback) {
        this.mmsChannelHelperCallback = mmsChannelHelperCallback;
    }

    public ConnectivityManager.NetworkCallback requestMmsChannel(int requiredMmsCapability) {
        ConnectivityManager.NetworkCallback networkCallback = null;

        try {
            if (MmsOverWifiUtils.sprintMmsOverWifi()) {
                // A null network tells the caller to proceed without a dedicated cellular network.
                // The returned callback stays null on this path, so there is nothing to
                // unregister.
                mmsChannelHelperCallback.onProceedWithMmsTransaction(null);
            } else {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(requiredMmsCapability);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

                if (SimManager.sInstance.isMultiSim()) {
                    try {
                        int selectedSubscriptionId = SimManager.sInstance.getActiveSubscriptionId();
                        // On multi-SIM devices the request is pinned to the active subscription by
                        // passing its id as a string specifier. If that lookup fails, the error is
                        // logged and the request goes ahead without a specifier.
                        builder.setNetworkSpecifier(Integer.toString(selectedSubscriptionId));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                // Reset before the callback exists, so the first onAvailable of this request is
                // allowed through even if an earlier request already locked the shared instance.
                mEnsureSingleExecution.unlock();

                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        if (!mEnsureSingleExecution.lock()) {
                            mmsChannelHelperCallback.onProceedWithMmsTransaction(network);
                        }
                    }
                };

                // Recorded before requestNetwork, so the callback is already tracked if the
                // request itself throws.
                PendingManager.sInstance.addPendingNetworkCallbackToUnregister(networkCallback);

                ConnectivityManager cm = MaterialMessagingApp.getConnectivityManager();

                cm.requestNetwork(builder.build(), networkCallback);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return networkCallback;
    }

    /**
     * Builds an M-Acknowledge.ind that carries the retrieved message's transaction id and the
     * device's own number as From, and posts it to the MMSC URL from settings. Every Throwable is
     * swallowed, so the caller never learns whether it was sent.
     */
    public void sendAcknowledgeInd(Context context, RetrieveConf rCon, TransactionSettings settings) {
        try {
            byte[] tranId = rCon.getTransactionId();

            // Create the M-Acknowledge.ind
            AcknowledgeInd ind = new AcknowledgeInd(PduHeaders.CURRENT_MMS_VERSION,
                    tranId);
            String myNumber = MaterialMessagingApp.getTelephoneNumber();
            ind.setFrom(new EncodedStringValue(myNumber));

            // Pack M-Acknowledge.ind and send it, discarding the response
            HttpUtilsHelper httpUtils = new HttpUtilsHelper();
            httpUtils.init(settings.getMmscUrl(), settings);
            httpUtils.send(new PduComposer(context, ind).make());
        } catch (Throwable t) {
            // Ignore
        }
    }

    /**
     * The status value is put into the PDU unchanged. The carrier config lookup sits outside the
     * try, so an error there reaches the caller, while failures while composing or sending are
     * swallowed.
     */
    public void sendNotifyRespInd(Context context, NotificationInd nInd, int status, TransactionSettings settings, String carrierWapMmscUrl) {
        String mmscUrl = settings.getMmscUrl();
        String mmscUrlToUse = mmscUrl;

        if (ConfigValuesManager.sInstance.getCarrierConfigValues().getBoolean(SmsManager.MMS_CONFIG_NOTIFY_WAP_MMSC_ENABLED)) {
            // When the carrier enables WAP MMSC notification, the response goes to
            // carrierWapMmscUrl instead of the MMSC URL from settings.
            mmscUrlToUse = carrierWapMmscUrl;
        }

        try {
            // Create the M-NotifyResp.ind
            NotifyRespInd notifyRespInd = new NotifyRespInd(PduHeaders.CURRENT_MMS_VERSION,
                    nInd.getTransactionId(), status);

            HttpUtilsHelper httpUtils = new HttpUtilsHelper();
            httpUtils.init(mmscUrlToUse, settings);
            httpUtils.send(new PduComposer(context, notifyRespInd).make());
        } catch (Throwable t) {
            // Ignore
        }
    }

    public interface MmsChannelHelperCallback {
        /**
         * network is null when requestMmsChannel takes the Sprint-over-Wi-Fi path, and otherwise
         * is the cellular network that was granted.
         */
        void onProceedWithMmsTransaction(Network network);
    }
}
