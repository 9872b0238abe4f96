/*
 * Opens the settings drawer after preparing the phone with AppHost.phone, then drives the drawer
 * fragment's rows, spinners and text fields. Tests check Preferences.sInstance and the rows'
 * labels, plus effects further along: TransactionSettings values, the theme of a recreated
 * Messager, notifications for sent and received SMS, and a driving-mode reply through the chosen
 * SIM. openDrawer sets the three shared fields that tap, pick and the tests depend on. Incoming
 * texts are raw GSM deliver PDUs handed straight to MainSmsReceiver. Results of background work
 * are polled for up to 5 seconds while the main looper is idled.
 */
package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.mms.TransactionSettings;
import com.project.materialmessaging.receivers.MainSmsReceiver;
import com.project.materialmessaging.receivers.SentSmsReceiver;
import com.project.materialmessaging.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.ByteArrayOutputStream;

import java.time.Duration;

/**
 * The settings in the navigation drawer, area by area, through the drawer's own rows: a tap on a
 * row (or a pick in a spinner, or typing in a field) stores the value in Preferences and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigationDrawerFragmentTest {

    /**
     * These three fields are set by openDrawer and must not be used before it runs.
     */
    private Messager mMessager;
    private View mDecor;
    private NavigationDrawerFragment mDrawer;

    /** Launches the app and opens the drawer as a user does, from the settings menu item. */
    private void openDrawer() {
        mMessager = AppHost.launch();
        mDecor = mMessager.getWindow().getDecorView();
        shadowOf(mMessager).clickMenuItem(R.id.menu_settings);
        // Drawing moves the drawer's slide on.
        for (int i = 0; i < 20 && !mMessager.mDrawerLayout.isDrawerOpen(Gravity.LEFT); i++) {
            AppHost.draw(mDecor);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(mMessager.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        // The drawer fragment is found by its container id.
        mDrawer = (NavigationDrawerFragment) mMessager.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    private void tap(View row) {
        // performClick returns true only when a click listener took the click. Idling then runs
        // posted work, so labels are up to date.
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(TextView text) {
        return text.getText().toString();
    }

    private void pick(Spinner spinner, int position) {
        // Drawing after setSelection lets the spinner deliver its item-selected callback, and
        // idling runs whatever that posts.
        spinner.setSelection(position);
        AppHost.draw(mDecor);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationRowsStoreTheirChoiceAndRelabel() {
        AppHost.phone();
        openDrawer();
        Preferences prefs = Preferences.sInstance;
        // Each row's starting value is read first, since defaults are not asserted here; the
        // expectation is the opposite value. The label also follows from it: if sound was on, the
        // label reads sound_disabled.
        boolean sound = prefs.getNotificationsSoundEnabled();
        tap(mDrawer.mNotificationsSoundContainer);
        assertEquals(!sound, prefs.getNotificationsSoundEnabled());
        assertEquals(mMessager.getString(sound ? R.string.sound_disabled : R.string.sound_enabled), label(mDrawer.mNotificationsSoundText));

        boolean vibration = prefs.getNotificationsVibrationEnabled();
        tap(mDrawer.mNotificationsVibrationContainer);
        assertEquals(!vibration, prefs.getNotificationsVibrationEnabled());

        boolean headsUp = prefs.headsUpNotifications();
        tap(mDrawer.mHeadsUpNotificationsContainer);
        assertEquals(!headsUp, prefs.headsUpNotifications());

        boolean repeat = prefs.repeatNotifications();
        tap(mDrawer.mRepeatContainer);
        assertEquals(!repeat, prefs.repeatNotifications());
        assertEquals(mMessager.getString(repeat ? R.string.repeat_notifications_disabled : R.string.repeat_notifications_enabled),
                label(mDrawer.mRepeatText));

        // Notifications start enabled, so one tap turns them off.
        assertTrue(prefs.getNotificationsEnabled());
        tap(mDrawer.mNotificationsContainer);
        assertFalse(prefs.getNotificationsEnabled());
        assertEquals(mMessager.getString(R.string.notifications_disabled), label(mDrawer.mNotificationsText));
    }

    @Test
    public void quickReplyPopupRowsStoreAndEnableTheLockscreenRowsBelowThem() {
        AppHost.phone();
        openDrawer();
        Preferences prefs = Preferences.sInstance;
        // The popup starts off, and the lockscreen row below it starts disabled.
        assertFalse(prefs.getAutoQuickReplyPopup());
        assertFalse(mDrawer.mAtopLockscreenContainer.isEnabled());

        tap(mDrawer.mQuickReplyContainer);
        assertTrue(prefs.getAutoQuickReplyPopup());
        assertEquals(mMessager.getString(R.string.quick_reply_notification_enabled), label(mDrawer.mQuickReplyText));
        // With the popup on, only the first lockscreen switch becomes enabled. The screen-on
        // switch waits until atop-lockscreen is also on.
        assertTrue(mDrawer.mAtopLockscreenSwitch.isEnabled());
        assertFalse(mDrawer.mAtopLockscreenScreenOnSwitch.isEnabled());

        tap(mDrawer.mAtopLockscreenContainer);
        assertTrue(prefs.atopLockscreen());
        assertTrue(mDrawer.mAtopLockscreenScreenOnSwitch.isEnabled());
        boolean screenOn = prefs.atopLockscreenScreenOn();
        tap(mDrawer.mAtopLockscreenScreenOnContainer);
        assertEquals(!screenOn, prefs.atopLockscreenScreenOn());

        boolean swipe = prefs.swipeNotificationMarkAsRead();
        tap(mDrawer.mSwipeNotificationMarkAsReadContainer);
        assertEquals(!swipe, prefs.swipeNotificationMarkAsRead());

        // Turning the popup off greys both lockscreen rows again, whatever they hold.
        tap(mDrawer.mQuickReplyContainer);
        assertFalse(prefs.getAutoQuickReplyPopup());
        assertFalse(mDrawer.mAtopLockscreenSwitch.isEnabled());
        assertFalse(mDrawer.mAtopLockscreenScreenOnSwitch.isEnabled());
    }

    @Test
    public void messageStatusAndConversationListRowsStoreTheirChoice() {
        AppHost.phone();
        openDrawer();
        Preferences prefs = Preferences.sInstance;
        boolean reports = prefs.getDeliveryReports();
        tap(mDrawer.mDeliveryReportsContainer);
        assertEquals(!reports, prefs.getDeliveryReports());
        assertEquals(mMessager.getString(reports ? R.string.delivery_reports_disabled : R.string.delivery_reports_enabled),
                label(mDrawer.mDeliveryReportsText));
        boolean toast = prefs.getDeliveryToast();
        tap(mDrawer.mDeliveryToastContainer);
        assertEquals(!toast, prefs.getDeliveryToast());
        boolean sentToast = prefs.sentToast();
        tap(mDrawer.mSentToastContainer);
        assertEquals(!sentToast, prefs.sentToast());
        assertEquals(mMessager.getString(sentToast ? R.string.show_popup_when_message_is_sent_disabled
                : R.string.show_popup_when_message_is_sent_enabled), label(mDrawer.mSentToastText));
        boolean sentNotification = prefs.sentNotification();
        tap(mDrawer.mSentNotificationContainer);
        assertEquals(!sentNotification, prefs.sentNotification());

        boolean count = prefs.messageCount();
        tap(mDrawer.mMessageCountContainer);
        assertEquals(!count, prefs.messageCount());
        boolean dividers = prefs.conversationListDividers();
        tap(mDrawer.mConversationListDividersContainer);
        assertEquals(!dividers, prefs.conversationListDividers());
        // Spinner positions are passed as enum ordinals, so the adapter is expected to list the
        // values in declaration order.
        pick(mDrawer.mConversationAvatarSpinner, Preferences.ConversationAvatar.LARGE.ordinal());
        assertEquals(Preferences.ConversationAvatar.LARGE, prefs.conversationAvatar());
    }

    @Test
    public void silentPickedInTheRingtonePickerIsStoredAsNoTone() {
        AppHost.phone();
        openDrawer();
        tap(mDrawer.mDefaultRingtone);
        Intent picker = shadowOf(mMessager).peekNextStartedActivityForResult().intent;
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // A null picked URI stands for "Silent", and it must be stored as the empty string.
        shadowOf(mMessager).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        assertEquals("", Preferences.sInstance.getDefaultNotificationUri());
    }

    @Test
    public void themeSpinnerStoresTheThemeThatTheRecreatedScreenWears() {
        AppHost.phone();
        openDrawer();
        Preferences prefs = Preferences.sInstance;
        // The default theme is WHITE.
        assertEquals(Preferences.Theme.WHITE, prefs.getTheme());
        pick(mDrawer.mThemeSpinner, Preferences.Theme.BLACK.ordinal());
        assertEquals(Preferences.Theme.BLACK, prefs.getTheme());
        pick(mDrawer.mAppTintSpinner, Preferences.AppTint.DARK_GRAY.ordinal());
        assertEquals(Preferences.AppTint.DARK_GRAY, prefs.getAppTint());
        pick(mDrawer.mFontSpinner, Preferences.FontType.THIN.ordinal());
        assertEquals(Preferences.FontType.THIN, prefs.getFontType());
        pick(mDrawer.mFontSizeSpinner, Preferences.FontSize.X_LARGE.ordinal());
        assertEquals(Preferences.FontSize.X_LARGE, prefs.getFontSize());
        pick(mDrawer.mAnimationDelaySpinner, Preferences.AnimationDelay.TWENTY.ordinal());
        // AnimationDelay.TWENTY is expected to come out as 1000 ms.
        assertEquals(1000, prefs.getAnimationDelay().milliseconds());

        // A fresh launch reads the stored theme, so its app_color_primary must resolve to
        // primary_black.
        Messager again = AppHost.launch();
        TypedValue primary = new TypedValue();
        assertTrue(again.getTheme().resolveAttribute(R.attr.app_color_primary, primary, true));
        assertEquals(again.getResources().getColor(R.color.primary_black), primary.data);
    }

    @Test
    public void mmsFieldsReachTransactionSettingsAndTheMiscRowsStore() {
        AppHost.phone();
        openDrawer();
        Preferences prefs = Preferences.sInstance;
        boolean autoDownload = prefs.getAutoDownloadMms();
        tap(mDrawer.mAutoDownloadMmsContainer);
        assertEquals(!autoDownload, prefs.getAutoDownloadMms());
        assertEquals(mMessager.getString(autoDownload ? R.string.automatic_downloading_mms_disabled
                : R.string.automatic_downloading_mms_enabled), label(mDrawer.mAutoDownloadMmsText));

        // The MMSC text ends in a space that TransactionSettings must trim. The fields take effect
        // with no save step: each new TransactionSettings reads them again.
        mDrawer.mMmscEditText.setText("http://mmsc.example/mms ");
        mDrawer.mProxyAddressEditText.setText("proxy.example");
        mDrawer.mProxyPortEditText.setText("8080");
        TransactionSettings settings = new TransactionSettings(mMessager);
        assertEquals("http://mmsc.example/mms", settings.getMmscUrl());
        assertEquals("proxy.example", settings.getProxyAddress());
        assertEquals(8080, settings.getProxyPort());
        assertTrue(settings.isProxySet());
        // A port that is not a number falls back to 80.
        mDrawer.mProxyPortEditText.setText("eighty");
        assertEquals(80, new TransactionSettings(mMessager).getProxyPort());

        // One SIM here: the multi-SIM rows take no space.
        assertEquals(View.GONE, mDrawer.mSimSelectorContainer.getVisibility());
        assertEquals(View.GONE, mDrawer.mMultiSimAskEverySendContainer.getVisibility());

        // The typed signature becomes the default, and thread 7, which has none of its own, falls
        // back to it.
        mDrawer.mDefaultSignature.setText("-- Ada");
        assertEquals("-- Ada", prefs.getDefaultSignature());
        assertEquals("-- Ada", prefs.getThreadSpecificSignature(7));

        // Driving mode starts off.
        assertFalse(prefs.drivingMode());
        tap(mDrawer.mDrivingModeContainer);
        assertTrue(prefs.drivingMode());

        tap(mDrawer.mLegal);
        // The legal row shows an alert holding the legal_message text.
        AlertDialog legal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(legal.isShowing());
        assertTrue(AppHost.texts(legal.getWindow().getDecorView()).contains(mMessager.getString(R.string.legal_message)));
    }

    @Test
    public void sentNotificationRowMakesASentReportPostANotification() throws Exception {
        AppHost.phone();
        openDrawer();
        // The thread_id of the inserted SMS is read back from the provider so the sent report can
        // name it.
        Uri sms = AppHost.receivedSms(mMessager, "5550101", "On my way", 1000000L);
        Cursor cursor = mMessager.getContentResolver().query(sms, new String[]{"thread_id"}, null, null, null);
        cursor.moveToFirst();
        int thread = cursor.getInt(0);
        cursor.close();

        // Sent notifications start off and one tap turns them on, so the report below has to post
        // a notification.
        assertFalse(Preferences.sInstance.sentNotification());
        tap(mDrawer.mSentNotificationContainer);
        assertTrue(Preferences.sInstance.sentNotification());

        Intent sent = new Intent(SentSmsReceiver.SENT_SMS_FILTER).putExtra("MESSAGE_URI", sms.toString())
                .putExtra("THREAD_ID", thread).putExtra("RECIPIENT_NAME", "Ada");
        // The radio reports a sent SMS as an ordered broadcast with RESULT_OK.
        mMessager.sendOrderedBroadcast(sent.setClass(mMessager, SentSmsReceiver.class), null, null, null,
                android.app.Activity.RESULT_OK, null, null);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) mMessager.getSystemService(Context.NOTIFICATION_SERVICE));
        // Sleeps 20 ms and idles the looper each round, for up to 5 s, until something is posted.
        long deadline = System.currentTimeMillis() + 5000;
        while (notifications.getAllNotifications().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one notification, titled with the sent_report text.
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(mMessager.getString(R.string.sent_report), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    /** A GSM SMS-DELIVER PDU from a 7-digit number, with a plain ASCII text in 7-bit packing. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                    // no SMSC address
        pdu.write(0x04);                    // SMS-DELIVER
        // The address length counts digits, not bytes: 7 for 5550101.
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd digit count is padded with F so the digits pair up.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is packed low nibble first. For "5550101F" the bytes are 0x55, 0x05, 0x01
            // and 0xF1.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);                    // protocol id
        pdu.write(0x00);                    // GSM 7-bit
        byte[] timestamp = {0x62, 0x21, 0x21, 0x22, 0x43, 0x65, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        // The length counts characters, since each one takes 7 bits.
        pdu.write(text.length());
        int bits = 0;
        int count = 0;
        // Each character's 7 bits are added above the bits still pending, and every full 8 bits go
        // out as a byte. "Are you there" has 13 characters: 91 bits, so 11 full bytes.
        for (int i = 0; i < text.length(); i++) {
            bits |= (text.charAt(i) & 0x7F) << count;
            count += 7;
            while (count >= 8) {
                pdu.write(bits & 0xFF);
                bits >>>= 8;
                count -= 8;
            }
        }
        // The 3 bits left over in that example go out as a 12th byte.
        if (count > 0) {
            pdu.write(bits & 0xFF);
        }
        return pdu.toByteArray();
    }

    @Test
    public void onADualSimPhoneDrivingModeAutoRepliesThroughTheSimPickedInTheDrawer() throws Exception {
        Application app = AppHost.phone();
        // Two subscriptions, named Work and Home, make the multi-SIM rows visible.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setDisplayName("Work").buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1)
                        .setDisplayName("Home").buildSubscriptionInfo());
        openDrawer();
        assertEquals(View.VISIBLE, mDrawer.mSimSelectorContainer.getVisibility());
        assertEquals(View.VISIBLE, mDrawer.mMultiSimAskEverySendContainer.getVisibility());
        // Spinner position 1 stores index 1, and the reply is then expected on subscription 2, the
        // one in slot 1.
        pick(mDrawer.mSimSpinner, 1);
        assertEquals(1, Preferences.sInstance.getSelectedSimIndex());

        // Before the tap, the row shows the plain driving_mode label.
        assertEquals(mMessager.getString(R.string.driving_mode), label(mDrawer.mDrivingModeText));
        tap(mDrawer.mDrivingModeContainer);
        assertTrue(Preferences.sInstance.drivingMode());

        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("5550101", "Where are you")})
                .putExtra("format", "3gpp");
        new MainSmsReceiver().onReceive(mMessager, deliver);
        ShadowSmsManager radio = shadowOf(SmsManager.getSmsManagerForSubscriptionId(2));
        long deadline = System.currentTimeMillis() + 5000;
        // Polls until either kind of send is recorded, or 5 s pass.
        while (radio.getLastSentTextMessageParams() == null && radio.getLastSentMultipartTextMessageParams() == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One part goes out as a one-part multipart message unless the carrier wants separate ones.
        String text = mMessager.getString(R.string.driving_mode_message);
        if (radio.getLastSentMultipartTextMessageParams() != null) {
            assertEquals("5550101", radio.getLastSentMultipartTextMessageParams().getDestinationAddress());
            assertEquals(text, String.join("", radio.getLastSentMultipartTextMessageParams().getParts()));
        } else {
            assertEquals("5550101", radio.getLastSentTextMessageParams().getDestinationAddress());
            assertEquals(text, radio.getLastSentTextMessageParams().getText());
        }
    }

    /**
     * Delivers an SMS built from a PDU straight to MainSmsReceiver, the way the system would for
     * SMS_DELIVER.
     */
    private void receive(String from, String text) {
        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(from, text)})
                .putExtra("format", "3gpp");
        new MainSmsReceiver().onReceive(mMessager, deliver);
    }

    /** Waits up to 5 s for the executor and main-thread work to post the given count. */
    private ShadowNotificationManager awaitNotifications(int count) throws InterruptedException {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) mMessager.getSystemService(Context.NOTIFICATION_SERVICE));
        long deadline = System.currentTimeMillis() + 5000;
        while (notifications.getAllNotifications().size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return notifications;
    }

    @Test
    public void notificationSettingsShapeTheNotificationOfAnIncomingSms() throws Exception {
        AppHost.phone();
        openDrawer();
        assertTrue(Preferences.sInstance.getNotificationsVibrationEnabled());
        // Vibration pattern B should produce {0, 500, 250, 500}.
        pick(mDrawer.mDefaultVibrationPattern, Preferences.VibrationPattern.B.ordinal());

        receive("5550101", "Are you there");
        ShadowNotificationManager notifications = awaitNotifications(1);
        assertEquals(1, notifications.getAllNotifications().size());
        assertArrayEquals(new long[]{0, 500, 250, 500}, notifications.getAllNotifications().get(0).vibrate);

        // With notifications switched off in the drawer, the next message posts nothing.
        tap(mDrawer.mNotificationsContainer);
        assertFalse(Preferences.sInstance.getNotificationsEnabled());
        receive("5550202", "Hello?");
        // Asking for 2 waits the full 5 s because no second notification comes, and the count must
        // still be 1.
        assertEquals(1, awaitNotifications(2).getAllNotifications().size());
    }
}
