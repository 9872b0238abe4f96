/*
 * Created by MmsPush.run for one queued push: run asks MmsChannelHelper for a network, and the
 * helper's callback moves the download onto the shared MMS processing executor. download registers
 * that network with PendingManager before any HTTP and removes it in a finally block, so the
 * registration ends on success and on every failure. Progress is reported on the same MmsPush
 * object through MmsPushService: downloading at the start, then either complete or failed. After a
 * successful fetch the MMSC is answered before the message is filtered and stored.
 */
package com.project.materialmessaging.mms;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Network;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.google.common.io.Files;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.MmsPushService;
import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.SimMessageMap;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MmsGalleryManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.managers.PendingManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.mms.pdu.EncodedStringValue;
import com.project.materialmessaging.mms.pdu.GenericPdu;
import com.project.materialmessaging.mms.pdu.NotificationInd;
import com.project.materialmessaging.mms.pdu.PduBody;
import com.project.materialmessaging.mms.pdu.PduHeaders;
import com.project.materialmessaging.mms.pdu.PduParser;
import com.project.materialmessaging.mms.pdu.PduPersister;
import com.project.materialmessaging.mms.pdu.RetrieveConf;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.BlacklistUtils;
import com.project.materialmessaging.utils.FirewallUtils;
import com.project.materialmessaging.utils.MmsChannelHelper;
import com.project.materialmessaging.utils.MmsChannelTools;

import java.io.File;

/**
 * Downloads one queued push: gets the MMS network, fetches the message from the content location
 * of its M-Notification.ind, answers the MMSC, stores the message in the inbox and notifies. A
 * message from a blacklisted sender or with firewalled text is answered but not stored. Any
 * failure leaves the push queued and marked failed.
 */
public class MmsPushProcessor implements MmsChannelHelper.MmsChannelHelperCallback {
    private final Context mContext;
    private final MmsPush mPush;

    public MmsPushProcessor(Context context, MmsPush push) {
        mContext = context;
        mPush = push;
    }

    /**
     * Asks for a network with the given capability; the download runs once it is available.
     */
    public void run(int requiredMmsCapability) {
        // Returns at once; the download itself starts only when the helper calls
        // onProceedWithMmsTransaction.
        new MmsChannelHelper(this).requestMmsChannel(requiredMmsCapability);
    }

    @Override
    public void onProceedWithMmsTransaction(final Network network) {
        // download does blocking file, HTTP and database work, so it is handed to the shared
        // executor instead of running inside the callback.
        ExecutorManager.mMmsProcessingThread.execute(new Runnable() {
            @Override
            public void run() {
                download(network);
            }
        });
    }

    final void download(Network network) {
        // Registered before the first request so the HTTP calls go over this network; the finally
        // block below removes it whatever happens.
        PendingManager.sInstance.addPendingNetworkTransaction(network);
        MmsPushService.setDownloading(mPush);
        try {
            // The stored push file must parse as an M-Notification.ind; any other PDU type fails
            // the cast, and that exception is caught below like every other failure.
            NotificationInd ind = (NotificationInd) new PduParser(Files.toByteArray(new File(mPush.mPathToPush))).parse();
            String location = new String(ind.getContentLocation(), "UTF-8");
            TransactionSettings settings = MaterialMessagingApp.getTransactionSettings();
            HttpUtilsHelper httpUtils = new HttpUtilsHelper();
            httpUtils.init(settings.getMmscUrl(), settings);

            // A null parse result also fails this instanceof check and ends as an MmsException.
            GenericPdu pdu = new PduParser(httpUtils.get(location)).parse();
            if (!(pdu instanceof RetrieveConf)) {
                throw new MmsException("The MMSC did not return a message");
            }
            RetrieveConf conf = (RetrieveConf) pdu;
            int retrieveStatus = conf.getPduHeaders().getOctet(PduHeaders.RETRIEVE_STATUS);
            // A status of 0 is accepted along with RETRIEVE_STATUS_OK; any other value fails the
            // download.
            if (retrieveStatus != 0 && retrieveStatus != PduHeaders.RETRIEVE_STATUS_OK) {
                throw new MmsException("The MMSC refused the retrieval: " + retrieveStatus);
            }

            // The MMSC expects an M-Acknowledge.ind only when the message carries a transaction
            // id.
            MmsChannelHelper helper = new MmsChannelHelper(this);
            // Sent before the blacklist and firewall check, so a message that is then dropped is
            // still answered as retrieved.
            helper.sendNotifyRespInd(mContext, ind, PduHeaders.STATUS_RETRIEVED, settings, location);
            if (conf.getTransactionId() != null) {
                helper.sendAcknowledgeInd(mContext, conf, settings);
            }

            // The sender is checked only when a From header is present; a message without one is
            // filtered by the firewall alone.
            if (!(conf.getFrom() != null && BlacklistUtils.isBlacklisted(conf.getFrom().getString()))
                    && !FirewallUtils.isFirewalled(conf)) {
                store(conf);
            }

            // Reached both for stored and for dropped messages, so the push completes either way.
            MmsPushService.mmsDownloadComplete(mPush);
            NotificationManager.sInstance.clearNotifyMmsPushReceived();
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, from file reading, parsing, HTTP or the status checks, ends here;
            // the push is marked failed and stays queued.
            MmsPushService.setFailedDownloading(mPush);
        } finally {
            PendingManager.sInstance.removePendingNetworkTransaction();
        }
    }

    private void store(RetrieveConf conf) throws MmsException {
        // Group MMS counts as enabled when the carrier config has no value for it.
        boolean groupMms = ConfigValuesManager.sInstance.getCarrierConfigValues().getBoolean(SmsManager.MMS_CONFIG_GROUP_MMS_ENABLED, true);
        Uri messageUri = PduPersister.getPduPersister(mContext).persist(conf, Telephony.Mms.Inbox.CONTENT_URI, true, groupMms, null);

        // Stays 0 when the query returns no cursor or no row, and that 0 is then used for the SIM
        // map, the gallery update and the notification.
        int threadId = 0;
        Cursor cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), messageUri,
                new String[]{Telephony.Mms.THREAD_ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadId = cursor.getInt(0);
            }
            cursor.close();
        }

        // On multi-SIM devices, records which slot the message arrived on, keyed by thread id and
        // the row id taken from the end of the message URI.
        if (SimManager.sInstance.isMultiSim()) {
            new SimMessageMap().init(threadId, ContentUris.parseId(messageUri), mPush.mSlot).save();
        }
        MmsWidgetProvider.notifyDatasetChanged(mContext);
        MmsGalleryManager.sInstance.update(threadId);

        NotificationManager.sInstance.sendMessageNotification(messageUri, threadId,
                MmsChannelTools.getRecipients(conf), text(conf.getBody()), null);
    }

    /**
     * The message's plain text parts, one per line, or the "MMS received" label when it has
     * none.
     */
    private String text(PduBody body) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < body.getPartsNum(); i++) {
            // Only an exact text/plain match counts, so other text types are left out; the content
            // type bytes are read with the platform default charset.
            if ("text/plain".equals(new String(body.getPart(i).getContentType()))) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Each part is decoded with its own charset.
                text.append(new EncodedStringValue(
                        body.getPart(i).getCharset(), body.getPart(i).getData()).getString());
            }
        }
        // For two text/plain parts "Hi" and "there" this gives "Hi\nthere"; a message with no such
        // part gets the string resource instead.
        return text.length() > 0 ? text.toString() : mContext.getString(R.string.mms_received);
    }
}
