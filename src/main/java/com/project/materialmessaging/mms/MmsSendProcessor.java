/*
 * Created with the URI of a message stored in the outbox and its thread id: run asks
 * MmsChannelHelper for a network, and the callback moves the send onto the shared MMS processing
 * executor. send registers that network with PendingManager before any HTTP and removes it in a
 * finally block. It loads the stored request, composes it, posts it and parses the MMSC's answer;
 * an accepted send goes to markSent, and any failure goes to
 * MessageManager.processMmsFailedToSend.
 */
package com.project.materialmessaging.mms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.provider.Telephony;

import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.fragments.classes.ThreadUpdate;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.managers.PendingManager;
import com.project.materialmessaging.mms.pdu.GenericPdu;
import com.project.materialmessaging.mms.pdu.PduComposer;
import com.project.materialmessaging.mms.pdu.PduHeaders;
import com.project.materialmessaging.mms.pdu.PduParser;
import com.project.materialmessaging.mms.pdu.PduPersister;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.MmsChannelHelper;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

/**
 * Sends an MMS that is stored in the outbox: gets the MMS network, encodes the stored M-Send.req,
 * posts it to the MMSC and moves the message to the sent box when the MMSC accepts it (its
 * M-Send.conf answers OK), or to the failed box otherwise.
 */
public class MmsSendProcessor implements MmsChannelHelper.MmsChannelHelperCallback {
    private final Context mContext;
    private final Uri mMmsUri;
    private final int mThreadId;

    public MmsSendProcessor(Context context, Uri mmsUri, int threadId) {
        // The application context is kept because the work finishes on a background thread after
        // the caller that started it may be gone.
        mContext = context.getApplicationContext();
        mMmsUri = mmsUri;
        mThreadId = threadId;
    }

    /**
     * Asks for a network with the given capability; the message is posted once it is available.
     */
    public void run(int requiredMmsCapability) {
        new MmsChannelHelper(this).requestMmsChannel(requiredMmsCapability);
    }

    @Override
    public void onProceedWithMmsTransaction(final Network network) {
        // send does blocking database and HTTP work, so it runs on the shared executor rather than
        // inside the callback.
        ExecutorManager.mMmsProcessingThread.execute(new Runnable() {
            @Override
            public void run() {
                send(network);
            }
        });
    }

    final void send(Network network) {
        // Registered before the post so it goes over this network; the finally block removes it on
        // success and on failure alike.
        PendingManager.sInstance.addPendingNetworkTransaction(network);
        try {
            GenericPdu request = PduPersister.getPduPersister(mContext).load(mMmsUri);
            TransactionSettings settings = MaterialMessagingApp.getTransactionSettings();
            HttpUtilsHelper httpUtils = new HttpUtilsHelper();
            httpUtils.init(settings.getMmscUrl(), settings);

            // Loading, composing, posting and parsing all happen here, and an exception from any
            // of them is handled in the catch below.
            GenericPdu conf = new PduParser(httpUtils.send(new PduComposer(mContext, request).make())).parse();
            // Three ways to fail: nothing could be parsed, the answer is not an M-Send.conf, or
            // its response status is anything other than OK.
            if (conf == null || conf.getMessageType() != PduHeaders.MESSAGE_TYPE_SEND_CONF
                    || conf.getPduHeaders().getOctet(PduHeaders.RESPONSE_STATUS) != PduHeaders.RESPONSE_STATUS_OK) {
                throw new MmsException("The MMSC did not accept the message");
            }
            // The message id may be absent, in which case markSent gets null and stores no id.
            markSent(conf.getPduHeaders().getTextString(PduHeaders.MESSAGE_ID));
        } catch (Exception e) {
            e.printStackTrace();
            // Each failure, whether thrown or from the status check, is handed over with the
            // message URI and its thread.
            MessageManager.processMmsFailedToSend(mContext, mMmsUri, mThreadId);
        } finally {
            PendingManager.sInstance.removePendingNetworkTransaction();
        }
    }

    /**
     * Keeps the message id the MMSC gave, which its delivery and read reports refer to.
     */
    private void markSent(byte[] messageId) {
        ContentValues values = new ContentValues();
        // Moves the message to the sent box and records the OK status in the same update.
        values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_SENT);
        values.put(Telephony.Mms.RESPONSE_STATUS, PduHeaders.RESPONSE_STATUS_OK);
        if (messageId != null) {
            // The id bytes are turned into a string with the platform default charset.
            values.put(Telephony.Mms.MESSAGE_ID, new String(messageId));
        }
        SqliteWrapper.update(mContext, mContext.getContentResolver(), mMmsUri, values, null, null);

        // The "sent" notice is posted only when the user has turned that preference on.
        if (Preferences.sInstance.sentToast()) {
            EventBus.getDefault().post(new LocalNotification(mContext.getString(R.string.message_sent)));
        }
        // One successful send clears the failed flag and the failed-message notification for the
        // whole thread.
        Preferences.sInstance.setHasFailedMessages(mThreadId, false);
        NotificationManager.sInstance.clearFailedNotification(mThreadId);
        MmsWidgetProvider.notifyDatasetChanged(mContext);
        // Posts a general conversation update and one for this thread id, so listeners of either
        // event refresh.
        EventBus.getDefault().post(new NotifyConversationUpdated());
        EventBus.getDefault().post(new ThreadUpdate(mThreadId));
    }
}
