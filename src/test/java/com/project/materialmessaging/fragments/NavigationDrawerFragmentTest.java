package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.mms.TransactionSettings;
import com.project.materialmessaging.utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The settings in the navigation drawer, area by area, through the drawer's own rows: a tap on a
 * row (or a pick in a spinner, or typing in a field) stores the value in Preferences and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigationDrawerFragmentTest {

    private Messager mMessager;
    private View mDecor;
    private NavigationDrawerFragment mDrawer;

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    /** Launches the app and opens the drawer as a user does, from the settings menu item. */
    private void openDrawer() {
        AppHost.phone();
        mMessager = AppHost.launch();
        mDecor = mMessager.getWindow().getDecorView();
        shadowOf(mMessager).clickMenuItem(R.id.menu_settings);
        // Drawing moves the drawer's slide on.
        for (int i = 0; i < 20 && !mMessager.mDrawerLayout.isDrawerOpen(Gravity.LEFT); i++) {
            AppHost.draw(mDecor);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(mMessager.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        mDrawer = (NavigationDrawerFragment) mMessager.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    private void tap(View row) {
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(TextView text) {
        return text.getText().toString();
    }

    private void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        AppHost.draw(mDecor);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationRowsStoreTheirChoiceAndRelabel() {
        openDrawer();
        Preferences prefs = Preferences.sInstance;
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

        pick(mDrawer.mDefaultVibrationPattern, Preferences.VibrationPattern.B.ordinal());
        assertEquals(Preferences.VibrationPattern.B, prefs.getDefaultVibrationPattern());

        assertTrue(prefs.getNotificationsEnabled());
        tap(mDrawer.mNotificationsContainer);
        assertFalse(prefs.getNotificationsEnabled());
        assertEquals(mMessager.getString(R.string.notifications_disabled), label(mDrawer.mNotificationsText));
    }

    @Test
    public void quickReplyPopupRowsStoreAndEnableTheLockscreenRowsBelowThem() {
        openDrawer();
        Preferences prefs = Preferences.sInstance;
        assertFalse(prefs.getAutoQuickReplyPopup());
        assertFalse(mDrawer.mAtopLockscreenContainer.isEnabled());

        tap(mDrawer.mQuickReplyContainer);
        assertTrue(prefs.getAutoQuickReplyPopup());
        assertEquals(mMessager.getString(R.string.quick_reply_notification_enabled), label(mDrawer.mQuickReplyText));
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
        pick(mDrawer.mConversationAvatarSpinner, Preferences.ConversationAvatar.LARGE.ordinal());
        assertEquals(Preferences.ConversationAvatar.LARGE, prefs.conversationAvatar());
    }

    @Test
    public void themeSpinnerStoresTheThemeThatTheRecreatedScreenWears() {
        openDrawer();
        Preferences prefs = Preferences.sInstance;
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
        assertEquals(1000, prefs.getAnimationDelay().milliseconds());

        Messager again = AppHost.launch();
        TypedValue primary = new TypedValue();
        assertTrue(again.getTheme().resolveAttribute(R.attr.app_color_primary, primary, true));
        assertEquals(again.getResources().getColor(R.color.primary_black), primary.data);
    }

    @Test
    public void mmsFieldsReachTransactionSettingsAndTheMiscRowsStore() {
        openDrawer();
        Preferences prefs = Preferences.sInstance;
        boolean autoDownload = prefs.getAutoDownloadMms();
        tap(mDrawer.mAutoDownloadMmsContainer);
        assertEquals(!autoDownload, prefs.getAutoDownloadMms());
        assertEquals(mMessager.getString(autoDownload ? R.string.automatic_downloading_mms_disabled
                : R.string.automatic_downloading_mms_enabled), label(mDrawer.mAutoDownloadMmsText));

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

        mDrawer.mDefaultSignature.setText("-- Ada");
        assertEquals("-- Ada", prefs.getDefaultSignature());
        assertEquals("-- Ada", prefs.getThreadSpecificSignature(7));

        assertFalse(prefs.drivingMode());
        tap(mDrawer.mDrivingModeContainer);
        assertTrue(prefs.drivingMode());

        tap(mDrawer.mLegal);
        AlertDialog legal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(legal.isShowing());
        assertTrue(AppHost.texts(legal.getWindow().getDecorView()).contains(mMessager.getString(R.string.legal_message)));
    }
}
