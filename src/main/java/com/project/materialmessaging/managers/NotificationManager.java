/*
 * Builds and posts the app's message notifications and mirrors each one to an optional Samsung
 * rich-notification service. sendMessageNotification is the main path: it checks preferences,
 * builds a notification with prepNotification, waits for the conversation's contact image, then
 * posts through notify and hands off to the repeat and secondary helpers. When heads-up
 * notifications are off and other thread notifications are showing, it replaces them all with a
 * single summary posted under MULTIPLE_NEW_MESSAGES. The shared singleton needs init to run first,
 * because every path reads mContext, and Samsung support is only detected later on a background
 * executor.
 */
package com.project.materialmessaging.managers;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.fragments.callbacks.ContactImageListener;
import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.Emoji;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ThreadUtils;
import com.pushbullet.android.extension.MessagingExtension;
import com.samsung.android.sdk.richnotification.Srn;
import com.samsung.android.sdk.richnotification.SrnImageAsset;
import com.samsung.android.sdk.richnotification.SrnRichNotification;
import com.samsung.android.sdk.richnotification.SrnRichNotificationManager;
import com.samsung.android.sdk.richnotification.actions.SrnRemoteBuiltInAction;
import com.samsung.android.sdk.richnotification.templates.SrnStandardTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NotificationManager {

    /**
     * Fixed id, so a new MMS push replaces the earlier "retrieving" notification instead of adding
     * another.
     */
    private static final int MMS_PUSH_NOTIFICATION = 43534;
    /**
     * Used both as the id of the summary notification and as a pseudo thread id, so repeat checks
     * can tell the summary apart from a real thread. It is negative so it does not clash with a
     * per-thread id.
     */
    private static final int MULTIPLE_NEW_MESSAGES = -111;

    /**
     * Delay between repeat notifications, in milliseconds: 60 * 1000 = 60000, which is one minute.
     */
    private static final int REPLAY_DELAY = 60 * 1000;

    public static final String THREAD_TO_OPEN = "com.project.materialmessaging.THREAD_TO_OPEN";
    public static final String VIEW_MMS_DOWNLOAD_QUEUE = "com.project.materialmessaging.VIEW_MMS_DOWNLOAD_QUEUE";

    private static final int ZENMODE_ALL = 0;
    private static final int ZENMODE_PRIORITY = 1;
    private static final int ZENMODE_NONE = 2;

    /**
     * Shared instance used by the rest of the app. The scheduled repeat task also calls back
     * through it.
     */
    public static NotificationManager sInstance = new NotificationManager();

    /**
     * Set by init. It is null until then, so any notify, build or clear path that uses it must run
     * after init.
     */
    Application mContext;

    /**
     * Stays false until the background task in init manages to start the Samsung SDK. Any
     * notification posted before that finishes skips the Samsung mirror.
     */
    boolean mSamsungNotificationsAvailable;
    SrnRichNotificationManager mRichNotificationManager;

    /**
     * Puts the message body on a builder. With a contact image, it uses the big-picture style with
     * the text as the summary, and the collapsed line shows only the generic "new image" string.
     * Without an image, it uses big-text style with the full text in both places.
     */
    private static void addNormalMessageContent(final Context context, final Notification.Builder builder,
                                                final String from, final String text, final Bitmap contactImage) {
        builder.setTicker(from+": "+text);
        if (contactImage != null) {
            builder.setStyle(new Notification.BigPictureStyle()
                    .setSummaryText(text)
                    .bigPicture(contactImage));
            builder.setContentText(context.getString(R.string.new_image));
        } else {
            builder.setStyle(new Notification.BigTextStyle()
                    .bigText(text));
            builder.setContentText(text);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void clearRegularNotifications(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for(StatusBarNotification notification : MaterialMessagingApp.getNotificationManager().getActiveNotifications()){
                MaterialMessagingApp.getNotificationManager().cancel(notification.getId());
            }
        }
    }

    /**
     * Resolves each sender number to a contact name and joins them with ", ", then cuts off the
     * final separator. For senders {A, B} the string grows to "A, B, " and becomes "A, B". The
     * order follows HashSet iteration, not arrival order.
     */
    private static String getFromName(final Context context, final HashSet senders) {
        String fromName = "";
        for (Iterator i = senders.iterator(); i.hasNext(); ) {
            String from = (String) i.next();
            String name = ContactUtils.contactNameFromNumber(context, from);
            fromName += name + ", ";
        }
        fromName = fromName.substring(0, fromName.length()-2);
        fromName.trim();
        return fromName;
    }

    /**
     * Turns the comma-split pieces of a custom pattern into millisecond values. For "0, 200, 100"
     * the trimmed pieces give {0, 200, 100}. If a piece fails to parse, the stack trace is printed
     * and that entry and every later one stay 0.
     */
    private static long[] getVibrationPattern(ArrayList<String> strArrVibPattern){
        long[] longArrVibPattern = new long[strArrVibPattern.size()];
        try {
            for (int i = 0; i < strArrVibPattern.size(); i++)
                longArrVibPattern[i] = Long.parseLong(strArrVibPattern.get(i).trim());
        } catch (Exception e){
            e.printStackTrace();
        }
        return longArrVibPattern;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean multipleMessagesNotificationShowing() {
        boolean toRet = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for (StatusBarNotification notification : MaterialMessagingApp.getNotificationManager().getActiveNotifications()) {
                if (MULTIPLE_NEW_MESSAGES == notification.getId()) {
                    toRet = true;
                }
            }
        }
        return toRet;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean multipleNotificationsShowing(long threadId) {
        boolean toRet = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            HashSet<Integer> activeThreads = ThreadUtils.getAllThreadIds(mContext);

            boolean isMultipleNotification = MULTIPLE_NEW_MESSAGES == threadId;
            int notificationCount = 0;

            for (StatusBarNotification notification : MaterialMessagingApp.getNotificationManager().getActiveNotifications()) {
                if (activeThreads.contains(notification.getId()) && threadId != notification.getId()) {
                    notificationCount++;
                }
            }

            if (isMultipleNotification || notificationCount > 0) {
                toRet = true;
            }
        }
        return toRet;
    }

    /**
     * Posts to the system first. The Samsung mirror runs afterwards inside a catch-all, so an SDK
     * failure is logged to Crashlytics without undoing the system notification. The mirror reads
     * its picture, title and text back from the built notification's extras. The picture is only
     * present when the big-picture style was used.
     */
    final void notify(int id, HashSet from, Notification notification){

        MaterialMessagingApp.getNotificationManager().notify(id, notification);
        try {
            postSamsungEquivalent((Bitmap) notification.extras.get(Notification.EXTRA_PICTURE),
                    from, notification.extras.getString(Notification.EXTRA_TITLE),
                    notification.extras.getString(Notification.EXTRA_TEXT));
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }


    private void postSamsungEquivalent(Bitmap contactImage, HashSet from, String title,
                                       String body) {

        // The rich manager is started for each notification and stopped once it is sent. Call and
        // SMS actions are added only when there is exactly one sender, whose number feeds both
        // URIs. Callers that pass null for the sender set get a notification with no actions.
        if (mSamsungNotificationsAvailable) {
            mRichNotificationManager.start();

            Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_message_white);
            SrnRichNotification rich = new SrnRichNotification(mContext);
            rich.setIcon(new SrnImageAsset(mContext, "app_icon", icon));
            rich.setTitle(title);

            SrnStandardTemplate template = new SrnStandardTemplate(SrnStandardTemplate.HeaderSizeType.MEDIUM);

            if (contactImage != null) {
                template.setBackgroundImage(new SrnImageAsset(mContext, "noti_background", contactImage));
            }

            template.setBody(body);
            rich.setPrimaryTemplate(template);
            rich.setAlertType(SrnRichNotification.AlertType.SOUND_AND_VIBRATION,
                    SrnRichNotification.PopupType.NORMAL);

            if (from != null && from.size() == 1) {
                SrnRemoteBuiltInAction smsAction = new SrnRemoteBuiltInAction("SMS");
                smsAction.setType(SrnRemoteBuiltInAction.OperationType.SMS);
                smsAction.setData(Uri.fromParts("sms", (String) from.iterator().next(), null));
                rich.addAction(smsAction);

                SrnRemoteBuiltInAction callAction = new SrnRemoteBuiltInAction("Call");
                callAction.setType(SrnRemoteBuiltInAction.OperationType.CALL);
                callAction.setData(Uri.fromParts("tel", (String) from.iterator().next(), null));
                rich.addAction(callAction);
            }

            mRichNotificationManager.notify(rich);
            mRichNotificationManager.stop();
        }

    }


    /**
     * Builds the shared base of a message notification: priority, icon, sound, vibration, LED,
     * title, optional call and reply actions, and a content intent that opens the conversation. It
     * does not post anything. Callers add the large icon or a summary text and then pass the
     * result to notify.
     */
    private static Notification.Builder prepNotification(final Context context, final Uri messageUri,
                                                         final long threadId, final String text,
                                                         final String fromName, final String address,
                                                         final Bitmap contactImage, boolean showQuickReply, boolean showCall){
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        // Heads-up (high priority) is used only when the messaging screen is not open and the
        // preference allows it.
        if (!Messager.mIsOpen && Preferences.sInstance.headsUpNotifications())
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        //Set a default small icon
        notificationBuilder.setSmallIcon(R.drawable.ic_message_white);

        int defaults = 0;

        // Sound and vibration are set only inside this preference branch, and each also needs both
        // its global switch and the thread's own switch to be on.
        if (Preferences.sInstance.appOpenSilenceControl()) {

            //Set the ringtones
            Log.d(NotificationManager.class.getSimpleName(), "RingerMode: " + MaterialMessagingApp.getmAudioManager().getRingerMode());
            if (Preferences.sInstance.getNotificationsSoundEnabled() && Preferences.sInstance.isThreadsNotificationSoundEnabled(threadId)) {
                  notificationBuilder.setSound(Uri.parse(Preferences.sInstance.getThreadsRingtoneUri(threadId)));
            }

            //Set the vibrations
            if (Preferences.sInstance.getNotificationsVibrationEnabled() && Preferences.sInstance.isThreadsNotificationVibrationEnabled(threadId)){

                // The DEFAULT pattern defers to the system's vibration. CUSTOM parses the stored
                // comma-separated string. Any other choice supplies its own fixed pattern.
                switch (Preferences.sInstance.getThreadSpecificVibrationPattern((int) threadId)) {

                    case DEFAULT:
                        defaults |= Notification.DEFAULT_VIBRATE;
                        break;

                    case CUSTOM:
                        String strVibPattern = Preferences.sInstance.getCustomThreadSpecificVibrationPattern((int) threadId);
                        notificationBuilder.setVibrate(getVibrationPattern(new ArrayList<>(Arrays.asList(strVibPattern.split(",")))));
                        break;

                    default:
                        notificationBuilder.setVibrate(Preferences.sInstance.getThreadSpecificVibrationPattern((int) threadId).pattern());
                        break;

                }

            }

        }

        //Set the LED color
        try {
            // The stored colour int is printed in hex and parsed back. For example, 0xFF00FF00
            // becomes "#ff00ff00", a valid ARGB colour. A value such as 0x00FF00 becomes "#ff00",
            // which cannot be parsed, so the default lights are used instead. The LED is on for
            // 100 ms and off for 2000 ms.
            notificationBuilder.setLights(
                    Color.parseColor("#" + Integer.toHexString(Preferences.sInstance
                            .getThreadsLedColor(threadId))), 100, 2000);
        } catch (Exception e) {
            e.printStackTrace();
            //Fall back to the default lights if the color can't be parsed
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        // This must come after the vibration and LED steps, because both of them may add bits to
        // the defaults.
        notificationBuilder.setDefaults(defaults);
        notificationBuilder.setContentTitle(fromName);

        if (showCall && PermissionsManager.sInstance.hasCallPermission(context)){

            Intent intent = new Intent("com.project.materialmessaging.CALL_RECEIVER_INTENT_FILTER");
            intent.putExtra("TELEPHONE", address);
            intent.putExtra("THREAD_ID", threadId);

            // A random request code keeps each call PendingIntent separate, so one notification's
            // number does not overwrite another's.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Action callAction = new Notification.Action.Builder(R.drawable.ic_action_call, context.getString(R.string.call), pendingIntent).build();
            notificationBuilder.addAction(callAction);
        }

        // Only message notifications for a real thread ask for quick reply. The summary and
        // preview notifications pass false and get no reply, read or delete actions.
        if (showQuickReply) {

            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(THREAD_TO_OPEN, (int) threadId);
            intent.setComponent(new ComponentName(packageName, packageName + ".QuickReply"));
            // When auto popup is on and the messaging screen is closed, the quick-reply screen
            // opens immediately, as well as being offered as an action.
            if(Preferences.sInstance.getAutoQuickReplyPopup() && !Messager.mIsOpen){
                context.startActivity(intent);
            }
            // The thread id is used as the request code, together with FLAG_UPDATE_CURRENT. So
            // each thread keeps one PendingIntent per action, and a newer message refreshes its
            // extras. The read, voice-reply and delete broadcasts share this code but differ by
            // action, so they stay separate.
            PendingIntent replyPendingIntent = PendingIntent.getActivity(context,
                    (int) threadId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Action.Builder replyAction = new Notification.Action.Builder(R.drawable.ic_action_quick_reply,
                    context.getString(R.string.action_quick_reply), replyPendingIntent);


            Intent readIntent = new Intent("com.project.materialmessaging.MARK_AS_READ");
            readIntent.putExtra("com.project.materialmessaging.THREAD_ID", threadId);
            PendingIntent readPendingIntent = PendingIntent.getBroadcast(context,
                    (int) threadId, readIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // With this preference on, swiping the notification away marks the thread as read.
            if(Preferences.sInstance.swipeNotificationMarkAsRead())
                notificationBuilder.setDeleteIntent(readPendingIntent);


            Intent voiceReplyIntent = new Intent("com.project.materialmessaging.VOICE_REPLY");
            voiceReplyIntent.putExtra("com.project.materialmessaging.THREAD_ID", threadId);

            Intent intentDelete = new Intent("com.project.materialmessaging.DELETE_MESSAGE");
            intentDelete.putExtra("MESSAGE_URI", messageUri);
            intentDelete.putExtra("THREAD_ID", threadId);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    (int) threadId, voiceReplyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context,
                    (int) threadId, intentDelete, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteInput.Builder remoteInputBuilder = new RemoteInput.Builder("com.project.materialmessaging.VOICE_REPLY_KEY").setLabel(context.getString(R.string.reply));

            Notification.Action wearReplyAction = new Notification.Action.Builder(R.drawable.ic_action_reply, context.getString(R.string.reply), pendingIntent).addRemoteInput(remoteInputBuilder.build()).build();
            Notification.Action wearReadAction = new Notification.Action(R.drawable.ic_action_reply, context.getString(R.string.mark_read), readPendingIntent);
            Notification.Action wearDeleteAction = new Notification.Action(R.drawable.ic_action_delete, context.getString(R.string.action_delete), pendingDeleteIntent);

            // In privacy mode the phone ticker shows only the sender, and the message text is not
            // added to the main notification. When includeWatches is off, the full text goes on an
            // extra wearable page. When it is on, the watch gets only the actions.
            if (Preferences.sInstance.privacyMode()){

                notificationBuilder.setTicker(fromName);
                if (Preferences.sInstance.includeWatches()){
                    notificationBuilder.extend(new Notification.WearableExtender().addAction(wearDeleteAction).addAction(wearReadAction).addAction(wearReplyAction));
                }else{
                    Notification.Builder privateNotification = new Notification.Builder(context);
                    addNormalMessageContent(context, privateNotification, fromName, text, contactImage);
                    notificationBuilder.extend(new Notification.WearableExtender().addPage(privateNotification.build()).addAction(wearDeleteAction).addAction(wearReadAction).addAction(wearReplyAction));
                }

            } else{
                notificationBuilder.extend(new Notification.WearableExtender().addAction(wearDeleteAction).addAction(wearReadAction).addAction(wearReplyAction));
                addNormalMessageContent(context, notificationBuilder, fromName, text, contactImage);
            }


            //Set the notification action depending on the preference
            if(Preferences.sInstance.swapDeleteForQuickReply()){
                notificationBuilder.addAction(R.drawable.ic_action_delete,
                        context.getString(R.string.action_delete), pendingDeleteIntent);
            }else{
                notificationBuilder.addAction(replyAction.build());
            }


            notificationBuilder.addAction(R.drawable.ic_action_read,
                    context.getString(R.string.mark_read), readPendingIntent);

        }

        // Tapping the notification opens the conversation. The request code is again the thread
        // id, so this intent's extras are refreshed per thread.
        Intent openMessagerIntent = new Intent(context, Messager.class);
        openMessagerIntent.putExtra(THREAD_TO_OPEN, (int) threadId);
        notificationBuilder.setContentIntent(
                PendingIntent.getActivity(context,
                        (int) threadId,
                        openMessagerIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setAutoCancel(true);
        return notificationBuilder;
    }

    /**
     * Schedules a single re-post one minute later. The condition is checked both now and when the
     * task fires, so reading the thread in between cancels it. The re-post goes through
     * sendMessageNotification, which calls this method again, so the reminder repeats every minute
     * while the condition holds.
     */
    final void processRepeatNotifications(final Uri messageUri, final int threadId,
                                          final HashSet from, final String totalMessage,
                                          final Bitmap contactImage){

        if(repeatNotificationsCondition(threadId)){
            ExecutorManager.mRepeatNotifications.schedule(new Runnable() {
                @Override
                public void run() {
                    if(repeatNotificationsCondition(threadId)){
                        sInstance.sendMessageNotification(messageUri, threadId, from,
                                totalMessage, contactImage);
                    }
                }
            }, REPLAY_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs after a notification is posted. It wakes the screen if the preference asks for it, and
     * mirrors the message through the Pushbullet extension. A mirror failure is logged and does
     * not reach the caller.
     */
    final void processSecondaryNotificationCharacteristics(long threadId, String fromName, String text, Bitmap contactImage){

        if(Preferences.sInstance.wakeScreen()){
            MaterialMessagingApp.wakeScreen();
        }

        try {
            MessagingExtension.mirrorMessage(mContext, Long.toString(threadId),
                    fromName, text, contactImage, null,
                    (int) threadId);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * True only if repeats are enabled and either a thread other than -1 (the preview id) is still
     * unread, or the id is the summary and the summary is still showing.
     */
    final boolean repeatNotificationsCondition(int threadId){
        return Preferences.sInstance.repeatNotifications() &&
                ((threadId!= -1 && ThreadUtils.syncIsThreadCurrentlyUnread(mContext, threadId)) ||
                        (threadId == MULTIPLE_NEW_MESSAGES && multipleMessagesNotificationShowing()));
    }

    public void clearAllNotifications() {
        MaterialMessagingApp.getNotificationManager().cancelAll();
    }

    public void clearFailedNotification(int threadId) {
        // The 5000 offset matches the id used in notifyThreadHasFailedMessages, so thread 12's
        // failure notification is cancelled through id 5012.
        MaterialMessagingApp.getNotificationManager().cancel(threadId + 5000);
    }

    public void clearNotifyMmsPushReceived() {
        MaterialMessagingApp.getNotificationManager().cancel(MMS_PUSH_NOTIFICATION);
    }

    public void clearRegularNotification(int threadId){
        MaterialMessagingApp.getNotificationManager().cancel(threadId);
    }

    /**
     * Must be called before any other method, since every builder uses mContext. Samsung detection
     * runs on the background executor, and any Throwable, such as a missing SDK or an unsupported
     * device, leaves the mirror disabled.
     */
    public void init(final Application application) {
        mContext = application;

        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //Check for Samsung's notifications
                try {
                    Srn srn = new Srn();
                    srn.initialize(application);
                    mRichNotificationManager = new SrnRichNotificationManager(application);
                    mSamsungNotificationsAvailable = true;
                } catch (Throwable e) {
                    mSamsungNotificationsAvailable = false;
                }
            }
        });
    }

    /**
     * Low-priority notice that an MMS is being downloaded. Its tap intent carries the
     * download-queue action so the messaging screen can open that queue. A null sender set means
     * the Samsung mirror gets no actions.
     */
    public void notifyMmsPushReceived(String address) {

        Notification.Builder builder = new Notification.Builder(mContext);

        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_message_white);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_round));
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);

        String title = String.format(mContext.getString(R.string.new_mms_retrieving_from), ContactUtils.contactNameFromNumber(mContext, address));
        builder.setContentTitle(title);
        builder.setTicker(title);
        builder.setContentText(mContext.getString(R.string.new_mms_retrieving_message));
        builder.setStyle(new Notification.BigTextStyle()
                .bigText(mContext.getString(R.string.new_mms_retrieving_message)));

        builder.setPriority(Notification.PRIORITY_LOW);

        Intent notificationIntent = new Intent(mContext, Messager.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setAction(VIEW_MMS_DOWNLOAD_QUEUE);
        builder.setContentIntent(
                PendingIntent.getActivity(
                        mContext, new Random().nextInt(), notificationIntent,
                        Intent.FLAG_ACTIVITY_NEW_TASK));

        notify(MMS_PUSH_NOTIFICATION, null, builder.build());
    }

    /**
     * Shows a one-off status notice once the thread's contact image has loaded. A random id means
     * each status gets its own notification and never replaces an earlier one.
     */
    public void notifySmsStatus(final String title, final String text, final long threadId) {

        final Notification.Builder builder = new Notification.Builder(mContext);

        ConversationsCache.sInstance.getFresh(mContext, threadId, new RetrieveConversation() {
            @Override
            public void onConversationRetrieved(final MessageThread conversation) {

                ConversationsCache.sInstance.getContactImageForThread(mContext, conversation, new ContactImageListener() {
                    @Override
                    public void contactImageRetrieved() {
                        Bitmap contactImage = null;
                        if(conversation.conversationImage != null){
                            contactImage = conversation.conversationImage.getBitmap();
                        }

                        builder.setLargeIcon(contactImage);
                        builder.setSmallIcon(R.drawable.ic_message_white);

                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_ALL);

                        builder.setContentTitle(title);
                        builder.setContentText(text);

                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                mContext, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);

                        builder.setContentIntent(pendingIntent);

                        NotificationManager.this.notify(new Random().nextInt(), null, builder.build());

                    }
                });

            }
        }, true);



    }

    /**
     * Posts a failure notice that opens the affected thread. Because the id is threadId + 5000, a
     * second failure in the same thread replaces the first instead of stacking.
     */
    public void notifyThreadHasFailedMessages(int threadId) {
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_message_white);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_round));

        builder.setDefaults(Notification.DEFAULT_ALL);

        builder.setContentTitle(mContext.getString(R.string.message_failed));
        builder.setContentText(mContext.getString(R.string.new_mms_failed_message));
        builder.setTicker(mContext.getString(R.string.new_mms_failed_message));

        Intent notificationIntent = new Intent(mContext, Messager.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra(THREAD_TO_OPEN, threadId);
        builder.setContentIntent(
                PendingIntent.getActivity(
                        mContext, threadId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // derive the notification id from the thread id so each failed thread
        // gets its own notification
        notify(threadId + 5000, null, builder.build());
    }

    /**
     * Entry point for an incoming message, and also for the repeat task. It expects at least one
     * sender, since the first address is read for the call action. Nothing is shown if
     * notifications are disabled globally or for this thread.
     */
    public void sendMessageNotification(final Uri messageUri, final long threadId,
                                        final HashSet from, String text, final Bitmap contactImage) {

        if (!Preferences.sInstance.getNotificationsEnabled() || !Preferences.sInstance.isThreadsNotificationsEnabled(threadId)) {
            return;
        }

        String fromName = getFromName(mContext, from);

        // The collapse only happens with heads-up off. It clears every notification and any
        // pending repeats, then shows one summary without reply actions. The call action is kept
        // only for a single sender.
        if (!Preferences.sInstance.headsUpNotifications() && multipleNotificationsShowing(threadId)) {

            clearRegularNotifications();
            ExecutorManager.clearRepeatNotificationsExecutor();

            String multipleTitle = mContext.getString(R.string.new_messages);
            text = mContext.getString(R.string.new_messages_open_to_read);

            Notification.Builder builder = prepNotification(mContext, messageUri, MULTIPLE_NEW_MESSAGES,
                    text, multipleTitle, (String) from.iterator().next(), contactImage, false, from.size() == 1);

            builder.setContentTitle(multipleTitle);
            builder.setTicker(multipleTitle);
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
            builder.setContentText(text);

            notify(MULTIPLE_NEW_MESSAGES, from, builder.build());

            // The repeat is scheduled with the summary id. When it fires,
            // multipleNotificationsShowing returns true for that id, so the reminder stays in
            // summary form.
            processRepeatNotifications(messageUri, MULTIPLE_NEW_MESSAGES, from,
                    text, contactImage);

            // A blank 10x10 bitmap stands in for the contact image when mirroring the summary.
            processSecondaryNotificationCharacteristics(MULTIPLE_NEW_MESSAGES,
                    multipleTitle, text, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        } else {

            // The raw text is kept for repeats and mirroring. Only the displayed copy goes through
            // Emoji.replaceInText.
            final String totalMessage = text;

            final Notification.Builder builder = prepNotification(mContext, messageUri, threadId, Emoji.replaceInText(text),
                    fromName, (String) from.iterator().next(), contactImage, true, from.size() == 1);

            // The notification is posted only after a fresh conversation and its contact image
            // have loaded. It is posted under the thread id, so a newer message in the same thread
            // replaces the older notification.
            ConversationsCache.sInstance.getFresh(mContext, threadId, new RetrieveConversation() {
                @Override
                public void onConversationRetrieved(final MessageThread conversation) {

                    ConversationsCache.sInstance.getContactImageForThread(mContext, conversation, new ContactImageListener() {
                        @Override
                        public void contactImageRetrieved() {
                            Bitmap bigImage = null;
                            if(conversation.conversationImage != null){
                                bigImage = conversation.conversationImage.getBitmap();
                            }

                            builder.setLargeIcon(bigImage);

                            NotificationManager.this.notify((int) threadId, from, builder.build());

                            processRepeatNotifications(messageUri, (int) threadId, from,
                                    totalMessage, contactImage);

                            processSecondaryNotificationCharacteristics(threadId, fromName,
                                    totalMessage, bigImage);

                        }
                    });


                }
            }, true);


        }
    }

    /**
     * Posts a sample notification under id -1 with no reply or call actions. The id -1 is excluded
     * from repeats by repeatNotificationsCondition.
     */
    public void sendPreviewNotification(String title, String message) {
        Notification.Builder builder = prepNotification(mContext, null, -1, Emoji.replaceInText(message), title,
                null, null, false, false);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_icon_pushbullet));
        notify(-1, null, builder.build());
    }
}
