/*
 * A single shared manager holds the one MMS attachment that is waiting to be sent, turns picker
 * and camera results into that attachment, builds MMS send requests, and sends SMS and MMS
 * messages. The public fields rawUri, mMimeType, mBytes and mType hold that attachment.
 * processMmsAttachmentSelection, processGifAndImage, rotateAttachment and
 * restoreAttachmentFromDraft write them; hasNonTextAttachment and isMmsMessage read them; clear
 * resets them. Slow work runs on ExecutorManager.mExecutor, and results reach the UI as EventBus
 * events or through the main-thread handler. To send, send() either builds a PDU with getMmsPdu
 * and goes through sendMms, persistence and MmsSendProcessor, or stores an outbox row and passes
 * its parts to SmsManager. init must run before any instance method that uses mContext.
 */
package com.project.materialmessaging.managers;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.android.mms.dom.smil.parser.SmilXmlSerializer;
import com.google.common.io.ByteStreams;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.Drafts;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.SimMessageMap;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapter;
import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.fragments.classes.ResetMmsAttachmentSwitcher;
import com.project.materialmessaging.fragments.classes.ScrollToTopOnCursorChange;
import com.project.materialmessaging.fragments.classes.ShowMmsPreview;
import com.project.materialmessaging.fragments.classes.ThreadUpdate;
import com.project.materialmessaging.fragments.classes.VCard;
import com.project.materialmessaging.mms.InvalidHeaderValueException;
import com.project.materialmessaging.mms.MmsException;
import com.project.materialmessaging.mms.MmsSendProcessor;
import com.project.materialmessaging.mms.pdu.EncodedStringValue;
import com.project.materialmessaging.mms.pdu.PduBody;
import com.project.materialmessaging.mms.pdu.PduHeaders;
import com.project.materialmessaging.mms.pdu.PduPart;
import com.project.materialmessaging.mms.pdu.PduPersister;
import com.project.materialmessaging.mms.pdu.SendReq;
import com.project.materialmessaging.mms.smil.SmilHelper;
import com.project.materialmessaging.mms.statics.Telephony.Sms;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.MmsOverWifiUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ResourceUtils;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MessageManager {
    /**
     * Passed to setPriority on every request built by getMmsPdu.
     */
    public static final int DEFAULT_PRIORITY = 129;
    /**
     * Created eagerly, so every caller shares one set of attachment fields. mContext stays null
     * until init is called.
     */
    public static MessageManager sInstance = new MessageManager();
    private static final String TEXT_PART_FILENAME = "text_0.txt";
    /**
     * Passed to setExpiry on every request built by getMmsPdu.
     */
    public static final long DEFAULT_EXPIRY_TIME = 604800;

    /**
     * The attachment fields start in their empty state: an empty Uri, an empty mime, zero bytes
     * and type -1. clear() restores exactly these values. hasNonTextAttachment looks only at the
     * length of mBytes.
     */
    public Uri rawUri = Uri.parse("");
    public String mMimeType = "";
    public byte[] mBytes = new byte[0];
    /**
     * Holds the request code of the picker that produced the attachment. processGifAndImage stores
     * 3 for GIFs and 1 for other images, whatever the request code was. -1 means there is no
     * attachment.
     */
    public int mType = -1;
    /**
     * True while processMmsAttachmentSelection runs on the executor. mAttachingDelayChecker reads
     * it on the main thread.
     */
    public boolean mIsAttaching = false;

    /**
     * Set only by init. Instance methods that read it fail with a null context before that.
     */
    Application mContext;
    /**
     * Source of request codes for the sent and delivery PendingIntents in sendSms. A fresh code
     * for each message keeps FLAG_CANCEL_CURRENT from cancelling an intent that another message
     * still waits on.
     */
    private static Random mRandom = new Random();
    /**
     * Bound to the main looper. It runs the delayed attaching check, the delayed ThreadUpdate and
     * the thread id callback.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted one second after attachment processing starts. It sends an event only if processing
     * is still running. The finally block of processMmsAttachmentSelection removes it, so an
     * attachment that finishes within a second never triggers it.
     */
    Runnable mAttachingDelayChecker = new Runnable() {
        @Override
        public void run() {
            if (mIsAttaching) {
                EventBus.getDefault().post(new MessageAttachingDelayChecker());
            }
        }
    };

    /**
     * Called on the main thread by getThreadIdForContacts with the id cast to int.
     */
    public interface ThreadIdForContactsCallback {
        void threadIdObtained(int threadId);
    }

    /**
     * The order of steps matters. Recipients and sender go first. The media part and then the text
     * part are added. The SMIL part is built last because it is generated from the parts already
     * in the body. The size is computed only after every part, SMIL included, is present.
     */
    public static SendReq getMmsPdu(Context context, ArrayList<Contact> contacts, String text, byte[] bytes, String mime) {

        SendReq sendRequest = addFromAndRecipientsToRequest(contacts, new SendReq());
        // The date is stored in seconds. For example, 5,500 ms becomes 5 s because long division
        // drops the remainder.
        sendRequest.setDate(Calendar.getInstance().getTimeInMillis() / 1000L);


        PduBody pduBody = addMultimediaPart(context, bytes, mime, new PduBody());
        pduBody = addTextPart(context, text, pduBody);
        pduBody = addSmilPart(pduBody);

        sendRequest = setMessageSize(sendRequest, pduBody);
        sendRequest.setBody(pduBody);
        sendRequest.setMessageClass("personal".getBytes());
        sendRequest.setExpiry(DEFAULT_EXPIRY_TIME);
        // The three header setters share one try. If setPriority throws, the delivery-report and
        // read-report setters are skipped, and the request is still returned without them.
        try {
            sendRequest.setPriority(DEFAULT_PRIORITY);
            sendRequest.setDeliveryReport(PduHeaders.VALUE_NO);
            sendRequest.setReadReport(PduHeaders.VALUE_NO);
        } catch (InvalidHeaderValueException e) {
        }
        return sendRequest;
    }

    /**
     * The size is the sum, over every part, of the byte lengths of name, content type, data,
     * content id, filename and content location. Charset and any encoding overhead are not
     * counted. For example, a text part with "text/plain" (10), "hello" (5), "text_0" (6),
     * "text_0.txt" (10) and an n-byte name adds 31 + n.
     */
    private static SendReq setMessageSize(SendReq sendRequest, PduBody body) {

        int size = 0;
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            size += part.getName() != null ? part.getName().length : 0;
            size += part.getContentType() != null ? part.getContentType().length : 0;
            size += part.getData() != null ? part.getData().length : 0;
            size += part.getContentId() != null ? part.getContentId().length : 0;
            size += part.getFilename() != null ? part.getFilename().length : 0;
            size += part.getContentLocation() != null ? part.getContentLocation().length : 0;

        }

        // Called once, after the SMIL part has been inserted, so its bytes are included.
        sendRequest.setMessageSize(size);

        return sendRequest;

    }

    /**
     * Each contact adds one To address using its normalized number. The From address is the app's
     * own number. An empty list gives a request with no To address, which send() prevents by
     * refusing an empty contact list earlier.
     */
    private static SendReq addFromAndRecipientsToRequest(ArrayList<Contact> contacts, SendReq sendRequest) {
        for (Contact contact : contacts) sendRequest.addTo(new EncodedStringValue(contact.getNormalizedNumber()));
        sendRequest.setFrom(new EncodedStringValue(MaterialMessagingApp.getTelephoneNumber()));
        return sendRequest;
    }

    /**
     * Adds a part only when bytes is non-empty. bytes must not be null, and mime must not be null
     * when bytes has content. The part gets a name from a string resource and a content type, but
     * no content id or location.
     */
    private static PduBody addMultimediaPart(Context context, byte[] bytes, String mime, PduBody pduBody) {
        if (bytes.length > 0) {
            PduPart part = new PduPart();
            part.setName(context.getString(R.string.random_mms_filename).getBytes());
            part.setContentType(mime.getBytes());
            part.setData(bytes);
            pduBody.addPart(part);
        }
        return pduBody;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so no text part is added for either.
     */
    private static PduBody addTextPart(Context context, String text, PduBody pduBody) {
        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            PduPart part = new PduPart();

            part.setCharset(EncodedStringValue.UTF_8);
            part.setContentType("text/plain".getBytes());

            // The content location and content id both come from the fixed file name, so every
            // text part built here carries the same identifiers.
            part.setContentLocation(TEXT_PART_FILENAME.getBytes());

            final int index = TEXT_PART_FILENAME.lastIndexOf(".");
            // For "text_0.txt", lastIndexOf(".") returns 6, so the content id becomes "text_0".
            // Only a name without a dot would keep the whole string.
            part.setContentId((index == -1) ? (TEXT_PART_FILENAME).getBytes() : ((TEXT_PART_FILENAME.substring(0, index)).getBytes()));
            part.setName(context.getString(R.string.random_text_filename).getBytes());

            // String.getBytes() uses the platform default charset, which on Android is UTF-8,
            // matching the charset set above.
            part.setData(text.getBytes());
            pduBody.addPart(part);
        }
        return pduBody;
    }

    /**
     * A SMIL document is built from the parts present and serialized to bytes. This happens even
     * when the body has no media and no text part.
     */
    private static PduBody addSmilPart(PduBody pduBody) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SmilXmlSerializer.serialize(SmilHelper.createSmilDocument(pduBody), out);
        PduPart smilPart = new PduPart();
        smilPart.setContentId("smil".getBytes());
        smilPart.setContentLocation("smil.xml".getBytes());
        smilPart.setContentType("application/smil".getBytes());
        smilPart.setData(out.toByteArray());
        // Inserting at index 0 makes the SMIL part the first part of the body, ahead of the media
        // and text parts.
        pduBody.addPart(0, smilPart);
        return pduBody;
    }

    /**
     * Which branch runs depends on a substring match against the whole URI string. MMS part and
     * "as_vcard" URIs are read directly, and the name stays "". Lookup URIs are resolved to a
     * contact, whose display name and vCard stream are read. Any other URI returns an empty name
     * with zero bytes. Stream failures surface as IOException.
     */
    public static VCard getvCardBytes(Context context, Uri uri) throws IOException {
        String name = "";

        byte[] bytes = new byte[0];
        AssetFileDescriptor fd;

        Cursor cursor;
        if (uri.toString().contains("mms/part") || uri.toString().contains("as_vcard")) {
            InputStream partIn = context.getContentResolver().openInputStream(uri);
            bytes = ByteStreams.toByteArray(partIn);
            partIn.close();
        } else if (uri.toString().contains("lookup")) {
            String lookupKey;
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // If the lookup query has no row, the method returns the empty name and zero bytes.
            if (cursor.moveToFirst()) {
                // The contact id only builds the second query. The lookup key and display name
                // below are read from the first cursor's row, and the second cursor just gates
                // whether they are read.
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                Cursor contactCursor = context.getContentResolver().query(contactUri, null, null, null, null);

                if (contactCursor.moveToFirst()) {
                    // Get the contact lookup key
                    lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Appending the lookup key to CONTENT_VCARD_URI gives the URI whose stream is
                    // the contact's vCard text.
                    Uri rowUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                    // Get the FileDescriptor for the file

                    fd = context.getContentResolver().openAssetFileDescriptor(rowUri, "r");
                    InputStream in = fd.createInputStream();
                    bytes = ByteStreams.toByteArray(in);
                    in.close();
                    fd.close();
                }
                closeCursor(contactCursor);
            }
            closeCursor(cursor);
        }
        return new VCard(name, bytes);
    }

    /**
     * The check is true when the attachment's URI string contains the absolute path of the app
     * cache directory. It needs mContext, so it needs init first.
     */
    private boolean isCameraShotOrVideoRecording() {
        return rawUri.toString().contains(mContext.getCacheDir().getAbsolutePath());
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    /**
     * Must run before processMmsAttachmentSelection, send, clear and any other method that reads
     * mContext.
     */
    public void init(Application context) {
        mContext = context;
    }

    /**
     * Runs on the executor and switches on the picker request code. Every case returns from inside
     * the try. The finally block still clears mIsAttaching, removes the delay check and posts a
     * sticky ResetMmsAttachmentSwitcher. An unknown code matches no case and goes straight to
     * finally. A successful attachment ends with a sticky ShowMmsPreview.
     */
    public void processMmsAttachmentSelection(final Activity context, final int threadId, final int requestCode, final Intent data) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsAttaching = true;
                    // Scheduled before any slow work, so the one-second check measures the whole
                    // switch below.
                    mHandler.postDelayed(mAttachingDelayChecker, 1000);
                    switch (requestCode) {
                        // The URL arrives in the intent's action. The downloaded bytes are scaled
                        // using a mime type detected from their content, then the type is detected
                        // again on the scaled bytes before they are handed on.
                        case 2: {
                            AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "IMAGE_URL");
                            byte[] b = ResourceUtils.getBytesFromUrl(data.getAction());
                            b = ResourceUtils.scaleIfImage(mContext, b, ResourceUtils.getMimeType("", b));
                            processGifAndImage(mContext, Uri.parse(data.getAction()), b, ResourceUtils.getMimeType("", b), threadId);
                            return;
                        }
                        // Codes 1 and 3 read the picked URI unscaled. processGifAndImage scales
                        // the bytes only if they exceed the carrier limit.
                        case 1:
                        case 3: {
                            Uri uri = data.getData();
                            byte[] b = ResourceUtils.getBytes(mContext, uri);
                            processGifAndImage(mContext, uri, b, ResourceUtils.getMimeType("", b), threadId);
                            return;
                        }
                        // The camera writes to the current temp file. Its bytes are scaled as JPEG
                        // and the mime is fixed to image/jpeg. Because rawUri is the temp file,
                        // clear() may delete it later when it lies under the cache directory.
                        case 0: {
                            AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "CAMERA_SHOT");
                            setBytes(ResourceUtils.scaleIfImage(mContext, ResourceUtils.getBytes(mContext, ResourceUtils.getCurrentTempFileUri(mContext)), "image/jpeg"));
                            setMimeType("image/jpeg");
                            setUri(ResourceUtils.getCurrentTempFileUri(mContext));
                            setType(requestCode);
                            EventBus.getDefault().postSticky(new ShowMmsPreview(threadId));
                            return;
                        }
                        // Size rule: at or above the carrier maximum, a recording below 25 MiB
                        // (26,214,400 bytes) is resized toward maxBytes. At 25 MiB or more it is
                        // rejected with over_limit and the attachment fields are left unchanged.
                        // Example: maximum 1,048,576 bytes, 3 MiB video → resized; 30 MiB →
                        // rejected.
                        case 4: {
                            AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "RECORD_VIDEO");

                            byte[] bytes = ResourceUtils.getBytes(mContext, data.getData());
                            int maxBytes = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE);
                            if (bytes.length >= maxBytes) {
                                if (bytes.length >= (25 * 1024 * 1024)) {
                                    EventBus.getDefault().post(new LocalNotification(context.getString(R.string.over_limit)));
                                    return;
                                }
                                bytes = ResourceUtils.resizeVideo(mContext, maxBytes, bytes);
                            }
                            // The recording was written to the current temp file
                            setUri(ResourceUtils.getCurrentTempFileUri(mContext));
                            setType(requestCode);
                            // The mime type is detected from the possibly resized bytes, not from
                            // the original recording.
                            setMimeType(ResourceUtils.getMimeType("", bytes));
                            setBytes(bytes);
                            EventBus.getDefault().postSticky(new ShowMmsPreview(threadId));
                            return;
                        }
                        // Uses the same size rule as code 4, but keeps the picked URI instead of
                        // the temp file, so clear() does not delete it unless it lies under the
                        // cache directory.
                        case 5: {
                            AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "VIDEO");

                            Uri uri = data.getData();
                            byte[] bytes = ResourceUtils.getBytes(mContext, uri);
                            int maxBytes = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE);
                            if (bytes.length >= maxBytes) {
                                if (bytes.length >= (25 * 1024 * 1024)) {
                                    EventBus.getDefault().post(new LocalNotification(context.getString(R.string.over_limit)));
                                    return;
                                }
                                bytes = ResourceUtils.resizeVideo(mContext, maxBytes, bytes);
                            }
                            setUri(uri);
                            setType(requestCode);
                            setMimeType(ResourceUtils.getMimeType("", bytes));
                            setBytes(bytes);
                            EventBus.getDefault().postSticky(new ShowMmsPreview(threadId));
                            return;
                        }
                        // This code does not set an attachment. It stores the picked ringtone for
                        // the thread and returns without a preview, leaving the attachment fields
                        // untouched.
                        case 9: {
                            AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "RINGTONE_PICKER");

                            Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                            Preferences.sInstance.setThreadsRingtoneUri(ringtone.toString(), threadId);
                            return;
                        }
                        // Audio is never resized. A file at or above the carrier maximum is
                        // rejected outright.
                        case 6:
                        case 7: {
                            AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "AUDIO");
                            Uri uri = data.getData();
                            byte[] b = ResourceUtils.getBytes(mContext, uri);

                            if (b.length >= ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE)) {
                                EventBus.getDefault().post(new LocalNotification(context.getString(R.string.over_limit)));
                                return;
                            }

                            setMimeType(ResourceUtils.getMimeType("", b));
                            setBytes(b);
                            setUri(uri);
                            setType(requestCode);
                            EventBus.getDefault().postSticky(new ShowMmsPreview(threadId));
                            return;
                        }
                        // The vCard bytes become the attachment while rawUri keeps the contact
                        // URI. The name returned by getvCardBytes is not used.
                        case 8: {
                            AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "CONTACT");
                            Uri contactData = data.getData();
                            setMimeType("text/vcard");
                            setBytes(getvCardBytes(context, contactData).bytes);
                            setUri(contactData);
                            setType(requestCode);
                            EventBus.getDefault().postSticky(new ShowMmsPreview(threadId));
                            return;
                        }
                    }
                } catch (Throwable e) {
                    EventBus.getDefault().post(new LocalNotification(context.getString(R.string.error_processing_attachment)));
                    e.printStackTrace();
                } finally {
                    mIsAttaching = false;
                    mHandler.removeCallbacks(mAttachingDelayChecker);
                    EventBus.getDefault().postSticky(new ResetMmsAttachmentSwitcher());
                }
            }
        });
    }

    /**
     * Blocks the calling thread for one second, then fetches a fresh copy of the conversation. It
     * marks the result as an existing thread before handing it to ConversationsAdapter. send()
     * calls it on the executor, so the sleep holds an executor thread.
     */
    final void loadThread(final Messager messager, final int threadId) {
        SystemClock.sleep(1000);
        ConversationsCache.sInstance.getFresh(mContext, threadId, new RetrieveConversation() {
            @Override
            public void onConversationRetrieved(MessageThread messageThread) {
                messageThread.type = MessageThread.Type.EXISTING_THREAD;
                ConversationsAdapter.loadThread(messager, messageThread);
            }
        }, false);
    }

    /**
     * Within the carrier maximum, the bytes are kept as they are. Above it, a GIF of 2 MiB
     * (2,097,152 bytes) or more is rejected; any other image, or a smaller GIF, goes through
     * scaleIfImage. Example: maximum 1,000,000, GIF of 1,500,000 → scaled; GIF of 2,200,000 →
     * over_limit. A threadId of -2 posts the preview variant that carries no thread id.
     */
    final void processGifAndImage(Context context, Uri uri, byte[] bytes, String type, int threadId) throws IOException {
        AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "processMmsAttachmentSelection", "IMAGE");
        int maxBytes = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE);
        // This comparison is strict, so bytes exactly at the maximum pass unchanged, unlike the >=
        // checks used for video and audio.
        if (bytes.length > maxBytes) {
            if (type.equals("image/gif")) {
                if (bytes.length >= (2 * 1024 * 1024)) {
                    EventBus.getDefault().post(new LocalNotification(context.getString(R.string.over_limit)));
                    return;
                }
            }

            bytes = ResourceUtils.scaleIfImage(mContext, bytes, type);
        }
        setBytes(bytes);
        setMimeType(type);
        setUri(uri);
        setType(type.equals("image/gif") ? 3 : 1);
        EventBus.getDefault().postSticky(threadId == -2 ? new ShowMmsPreview(true) : new ShowMmsPreview(threadId));
    }

    /**
     * A message counts as MMS if any of three things holds: a non-text attachment is pending,
     * there is more than one recipient, or the text triggers the SMS-to-MMS rule.
     */
    public boolean isMmsMessage(String message, int numRecipients) {
        return hasNonTextAttachment() || numRecipients > 1 || shouldSmsBeSentAsMms(message);
    }

    /**
     * A threshold of -1 turns off the length rule. Example: with a threshold of 300, a
     * 301-character text goes as MMS. Otherwise the text goes as MMS only if SmsManager splits it
     * into more than one part and the force-MMS preference is on.
     */
    public boolean shouldSmsBeSentAsMms(String text) {
        return (maxSmsLength() != -1 && text.length() > maxSmsLength()) || (SimManager.sInstance.getSmsManager().divideMessage(text).size() > 1 && Preferences.sInstance.getForceSendMultiPartSmsAsMms());
    }

    /**
     * Only the byte count decides this, so a mime or URI left without bytes still counts as no
     * attachment.
     */
    public boolean hasNonTextAttachment() {
        return mBytes.length > 0;
    }

    private int maxSmsLength() {
        return ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_SMS_TO_MMS_TEXT_LENGTH_THRESHOLD);
    }


    /**
     * A non-null immediateSendUri reuses a message that is already stored. With null, a new outbox
     * row is persisted first; send() always passes null.
     */
    public static void sendMms(final Context context, final SendReq pdu, final int threadId, Uri immediateSendUri) {
        AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "sendMms", "sendMms");

        sendMmsUsingCustomSystem(context, immediateSendUri, pdu, threadId);
    }

    /**
     * If persisting throws, mmsUri still holds the value passed in. A null value then shows an
     * error, and a stored message is marked failed.
     */
    private static void sendMmsUsingCustomSystem(final Context context, Uri mmsUri, final SendReq pdu, final int threadId) {
        try {
            // The message is persisted before sending, so a later failure can mark the stored row
            // as failed instead of only showing an error.
            mmsUri = persistMmsMessage(context, threadId, mmsUri, pdu);
            // Which network capability to request depends on the MmsOverWifiUtils check.
            new MmsSendProcessor(context, mmsUri, threadId).run(MmsOverWifiUtils.tMobileMmsOverWifi() ? NetworkCapabilities.NET_CAPABILITY_MMS : NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            e.printStackTrace();
            processSendMmsException(context, mmsUri, threadId);
        }
    }

    /**
     * A null URI means nothing was stored, so the user gets an error and the thread is refreshed.
     * With a URI, the stored message goes through the failed-message path.
     */
    private static void processSendMmsException(Context context, Uri mmsUri, int threadId) {
        if (mmsUri == null) {
            EventBus.getDefault().post(new LocalNotification(context.getString(R.string.error_sending_mms)));
            EventBus.getDefault().post(new ThreadUpdate(threadId));
        } else {
            processMmsFailedToSend(context, mmsUri, threadId);
        }
    }

    /**
     * Sets the thread's failed flag and posts a conversation update. It then moves the row to the
     * failed box and shows a failed-messages notification for the thread.
     */
    public static void processMmsFailedToSend(Context context, Uri mmsUri, int threadId) {
        Preferences.sInstance.setHasFailedMessages(threadId, true);
        EventBus.getDefault().post(new NotifyConversationUpdated());
        setMessageBoxFailed(context, mmsUri, threadId);
        NotificationManager.sInstance.notifyThreadHasFailedMessages(threadId);
    }

    /**
     * Acts only when mmsUri is null. It stores the PDU in the MMS outbox. On multi-SIM devices it
     * maps the new message id, taken from the URI's last path segment (".../42" → 42), to the
     * selected SIM. It then refreshes the widget and the thread's gallery. A non-null URI is
     * returned unchanged with no side effects.
     */
    private static Uri persistMmsMessage(Context context, int threadId, Uri mmsUri, SendReq pdu) throws MmsException {
        if (mmsUri == null) {
            mmsUri = PduPersister.getPduPersister(context).persist(pdu, Telephony.Mms.Outbox.CONTENT_URI, true, true, null);
            if (SimManager.sInstance.isMultiSim()) {
                new SimMessageMap().init(threadId, Long.parseLong(mmsUri.getLastPathSegment()), Preferences.sInstance.getSelectedSimIndex()).save();
            }
            MmsWidgetProvider.notifyDatasetChanged(context);
            MmsGalleryManager.sInstance.update(threadId);
        }
        return mmsUri;
    }

    /**
     * Sets the message box column to failed on the given row and refreshes the widget. The
     * ThreadUpdate is posted one second later on the main handler.
     */
    private static void setMessageBoxFailed(Context context, Uri messageUri, final int threadId) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_FAILED);
        SqliteWrapper.update(context, context.getContentResolver(), messageUri, values, null, null);
        MmsWidgetProvider.notifyDatasetChanged(context);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ThreadUpdate(threadId));
            }
        }, 1000);
    }

    /**
     * The message is stored in the SMS outbox before sending, so the sent receiver has a row to
     * update. On multi-SIM devices the row id, parsed from the last path segment, is mapped to the
     * selected SIM. messageUri must be non-null for that parse and for the send below.
     */
    public static void sendSms(Context context, int threadId, String message, String phoneNumber, String name) {
        Uri messageUri = Sms.addMessageToUri(context.getContentResolver(), Telephony.Sms.Outbox.CONTENT_URI, phoneNumber, message, context.getString(R.string.random_subject), System.currentTimeMillis(), true, Preferences.sInstance.getDeliveryReports(), threadId);
        if (SimManager.sInstance.isMultiSim()) {
            new SimMessageMap().init(threadId, Long.parseLong(messageUri.getLastPathSegment()), Preferences.sInstance.getSelectedSimIndex()).save();
        }
        MmsWidgetProvider.notifyDatasetChanged(context);
        sendSms(context, messageUri, threadId, SimManager.sInstance.getSmsManager().divideMessage(message), phoneNumber, name);
    }

    /**
     * Both the sent and the delivery broadcast carry the message URI, thread id and recipient
     * name, so their receivers can find the row. Each list holds a single PendingIntent, however
     * many parts messageBody has.
     */
    private static void sendSms(Context context, Uri messageUri, int threadId, ArrayList<String> messageBody, String destinationAddress, String name) {
        AnalyticsManager.sInstance.sendEvent(MessageManager.class.getSimpleName(), "sendSms", "sendSms");

        Intent intent = new Intent("material_sms_sent_sms_receiver");
        intent.putExtra("MESSAGE_URI", messageUri.toString());
        intent.putExtra("THREAD_ID", threadId);
        intent.putExtra("RECIPIENT_NAME", name);

        PendingIntent sentIntent = PendingIntent.getBroadcast(context, mRandom.nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();

        sentIntents.add(sentIntent);


        ArrayList<PendingIntent> deliveryIntents = new ArrayList<>();

        // Make pending intent for delivery report
        intent = new Intent("material_sms_delivered_sms_receiver");
        intent.putExtra("MESSAGE_URI", messageUri.toString());
        intent.putExtra("THREAD_ID", threadId);
        intent.putExtra("RECIPIENT_NAME", name);

        // Random request code keeps this deliveryIntent from colliding with those of other messages
        PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, mRandom.nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        deliveryIntents.add(deliveryIntent);

        // Send the message
        try {
            // If the carrier config asks for multipart SMS as separate messages, each part is sent
            // on its own and shares the one sent intent. Otherwise SmsManager gets all parts in
            // one multipart send.
            if (ConfigValuesManager.sInstance.getCarrierConfigValues().getBoolean(SmsManager.MMS_CONFIG_SEND_MULTIPART_SMS_AS_SEPARATE_MESSAGES)) {
                for (String body : messageBody) {
                    // The service center comes from preferences. A delivery intent is attached
                    // only when delivery reports are enabled.
                    SimManager.sInstance.getSmsManager().sendTextMessage(destinationAddress, Preferences.sInstance.smsc(), body, sentIntent, Preferences.sInstance.getDeliveryReports() ? deliveryIntent : null);
                }
            } else {
                SimManager.sInstance.getSmsManager().sendMultipartTextMessage(destinationAddress, Preferences.sInstance.smsc(), messageBody, sentIntents, Preferences.sInstance.getDeliveryReports() ? deliveryIntents : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LocalNotification(context.getString(R.string.error_sending_sms)));
        }
    }

    /**
     * The message must be a ThreadCache.SmsMessage, or the cast throws. Its existing SMS URI is
     * reused, so no new outbox row is created.
     */
    public static void resendFailedSms(Context context, MessageThread messageThread, ThreadCache.Message message) {
        ArrayList<String> messageBody = SimManager.sInstance.getSmsManager().divideMessage(message.getSmsMessage());
        sendSms(context, ((ThreadCache.SmsMessage) message).getSmsUri(), messageThread.id, messageBody, messageThread.getSmsPhoneNumber(), messageThread.name);
    }

    /**
     * Sends a stored SMS again under its own row, which the caller has already moved to the
     * outbox, so the sent receiver updates that row.
     */
    public static void moveMessageToOutboxAndResend(Context context, int messageId) {
        Uri messageUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, messageId);
        Cursor cursor = context.getContentResolver().query(messageUri,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.THREAD_ID}, null, null, null);
        try {
            // A null cursor or a missing row sends nothing and shows no notification.
            if (cursor != null && cursor.moveToFirst()) {
                String address = cursor.getString(0);
                // Column indexes follow the projection above: 0 is the address, 1 the body and 2
                // the thread id.
                sendSms(context, messageUri, cursor.getInt(2), SimManager.sInstance.getSmsManager().divideMessage(cursor.getString(1)),
                        address, ContactUtils.contactNameFromNumber(context, address));
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Makes a draft's attachment the pending attachment again; the caller then shows its preview.
     */
    public void restoreAttachmentFromDraft(Drafts drafts) {
        // mType is not restored here and keeps whatever value it held before.
        setBytes(drafts.draftBytes);
        setMimeType(drafts.draftMime);
        setUri(drafts.draftUri);
    }

    /**
     * Rotates the attachment 90 degrees and rescales it to the carrier size and dimension limits.
     * The result is always re-encoded as PNG, and mMimeType is set to match.
     */
    public void rotateAttachment(final Messager messager, final int threadId) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messager.showProgress();
                messager.showChipsProgress();

                // mBytes must hold an image BitmapFactory can decode. The original bitmap is
                // recycled as soon as the rotated copy exists, to keep at most two bitmaps alive.
                Bitmap b = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length);
                Bitmap rotated = ResourceUtils.rotateBitmap(b, 90);
                b.recycle();

                // The image width and height limits and the message size limit all come from the
                // carrier config.
                int maxWidth = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_WIDTH);
                int maxHeight = ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_HEIGHT);

                b = ViewUtils.scaleImageFromImage(rotated, ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE), maxWidth, maxHeight);
                byte[] bytes = ViewUtils.bitmapToBytes(b, Bitmap.CompressFormat.PNG);
                b.recycle();

                // Only the bytes and mime change here. rawUri and mType keep their earlier values.
                setBytes(bytes);
                setMimeType("image/png");

                EventBus.getDefault().postSticky(new ShowMmsPreview(threadId));

                // The progress indicators are hidden only after the new preview event has been
                // posted.
                messager.hideProgress();
                messager.hideChipsProgress();
            }
        });
    }

    public void setUri(Uri rawUri) {
        this.rawUri = rawUri;
    }

    public void setMimeType(String mMimeType) {
        this.mMimeType = mMimeType;
    }

    public void setBytes(byte[] bytes) {
        this.mBytes = bytes;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * If the attachment lies under the cache directory, the URI's string is treated as a file path
     * and that file is deleted. All four fields then return to their empty values.
     */
    public void clear() {
        if (isCameraShotOrVideoRecording()) new File(rawUri.toString()).delete();
        rawUri = Uri.parse("");
        mMimeType = "";
        mBytes = new byte[0];
        mType = -1;
    }

    /**
     * The bytes are fetched on the executor and passed on with threadId -2, so the preview is
     * posted without a thread. Unlike processMmsAttachmentSelection, it neither sets mIsAttaching
     * nor posts ResetMmsAttachmentSwitcher.
     */
    public void processGiphyImoji(final Context context, final Uri uri, final String mime) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    processGifAndImage(context, uri, ResourceUtils.getBytes(mContext, uri), mime, -2);
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new LocalNotification(context.getString(R.string.error_processing_attachment)));
                }
            }
        });
    }

    /**
     * An empty contact list only posts an error on the caller's thread. Otherwise, on the
     * executor, the payload's own flag, bytes and mime choose and build the message, not the
     * manager's attachment fields. For a thread that is not an existing one, shown while
     * currentDisplayChild is 1, the thread is loaded after sending.
     */
    public void send(final Messager messager, final int currentDisplayChild, final MessagePayload messagePayload) {
        if (messagePayload.mContacts.size() == 0) {
            EventBus.getDefault().post(new LocalNotification(mContext.getString(R.string.zero_recipients_error)));
        } else {
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ScrollToTopOnCursorChange());
                    if (messagePayload.mIsMmsMessage) {
                        // Passing null as the URI makes sendMms persist a new outbox row for this
                        // PDU.
                        sendMms(mContext, MessageManager.getMmsPdu(mContext, messagePayload.mContacts, messagePayload.mMessage, messagePayload.mAttachmentBytes, messagePayload.mAttachmentMime), messagePayload.mThreadId, null);
                    } else {
                        MessageManager.sendSms(mContext, messagePayload.mThreadId, messagePayload.mMessage, messagePayload.getSmsPhoneNumber(), messagePayload.mName);
                    }
                    if (messagePayload.mType != MessageThread.Type.EXISTING_THREAD && currentDisplayChild == 1) {
                        loadThread(messager, messagePayload.mThreadId);
                    }
                }
            });
        }
    }

    /**
     * Raw numbers, not normalized ones, are collected into a HashSet, so duplicates collapse to
     * one address. The database work runs on the executor, and the callback is posted to the main
     * thread.
     */
    public void getThreadIdForContacts(final ArrayList<Contact> contacts, final ThreadIdForContactsCallback callback) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Set<String> set = new HashSet<>();
                for (Contact contact : contacts) {
                    set.add(contact.getNumber());
                }
                // The (int) cast keeps only the low 32 bits of the long thread id.
                final int threadId = (int) Sms.getOrCreateThreadId(mContext, set, 0);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.threadIdObtained(threadId);
                    }
                });
            }
        });
    }
}
