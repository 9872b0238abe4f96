/*
 * Drives four menu items of Messager on a phone-sized screen: donate, invite, the SMS blaster and
 * the fingerprint lock. Donate stays hidden without billing, yet its dialog still opens, buys
 * nothing and can hide itself; invite shows only when the package com.google.android.apps.plus is
 * installed and shares the app's store link to it; the blaster refuses to send without recipients,
 * then sends one SMS per recipient, each in its own thread; the fingerprint item turns on a lock
 * that holds the next launch behind a dialog until a finger matches.
 */
package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.Telephony;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The conversation list's menu, second part: donate, invite, SMS blaster, fingerprint
 * lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationsFragmentMenuExtrasTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;

    private Messager start() {
        app = ConversationsFragmentTest.smsPhone();
        // The message is a day old, so the list has one conversation when Messager starts.
        AppHost.receivedSms(app, "5550101", "Hello", System.currentTimeMillis() - DAY);
        return AppHost.launch();
    }

    private int count(String selection, String... args) {
        return AppHost.count(app, Telephony.Sms.CONTENT_URI, selection, args);
    }

    @Test
    public void donateIsHiddenWithoutBillingAndAPurchaseAttemptGrantsNothing() throws Exception {
        Messager messager = start();
        assertFalse(shadowOf(messager).getOptionsMenu().findItem(R.id.menu_donate).isVisible());

        // The hidden item's handler is still called directly, so its dialog can be checked.
        shadowOf(messager).clickMenuItem(R.id.menu_donate);
        AppHost.settle();
        AppHost.dialog(messager, DonateFragment.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(messager.mBillingProcessor.isPurchased(DonateFragment.DONATION_PRODUCT_ID));
        // No purchase screen is started without billing.
        assertNull(shadowOf(messager).getNextStartedActivity());

        shadowOf(messager).clickMenuItem(R.id.menu_donate);
        AppHost.settle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The neutral button sets the preference that hides donate.
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        assertTrue(Preferences.sInstance.hideDonate());
    }

    @Test
    public void inviteSharesThePlayStoreLinkToGooglePlusWhenInstalled() throws Exception {
        app = ConversationsFragmentTest.smsPhone();
        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.google.android.apps.plus";
        plus.applicationInfo = new android.content.pm.ApplicationInfo();
        plus.applicationInfo.packageName = plus.packageName;
        plus.applicationInfo.enabled = true;
        // Installed before launch, so the menu is built with the package present.
        shadowOf(app.getPackageManager()).installPackage(plus);
        Messager messager = AppHost.launch();
        assertTrue(shadowOf(messager).getOptionsMenu().findItem(R.id.menu_invite).isVisible());

        shadowOf(messager).clickMenuItem(R.id.menu_invite);
        AppHost.settle();
        AppHost.dialog(messager, PlusShareFragment.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        Intent share = shadowOf(messager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share targets that one package.
        assertEquals("com.google.android.apps.plus", share.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.project.materialmessaging",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void blasterSendsOneSmsPerRecipientAndNeedsRecipientsAndText() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_create);
        AppHost.settle();
        SmsBlasterFragment blaster = (SmsBlasterFragment) messager.getSupportFragmentManager()
                .findFragmentByTag(SmsBlasterFragment.class.getSimpleName());
        AlertDialog dialog = (AlertDialog) blaster.getDialog();
        blaster.mMessage.setText("Party at eight");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // Text without recipients keeps the dialog open.
        assertTrue(dialog.isShowing());

        // The trailing comma adds no empty recipient: two numbers give two sends.
        blaster.recipientEditor.setText("5550303,5550404,");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // type<>1 leaves out inbox rows, 1 being the provider's inbox type, so only the app's own
        // copies count.
        ConversationsFragmentTest.await(() -> count("body=? AND type<>1", "Party at eight") == 2);
        assertEquals(1, count("address=? AND body=?", "5550303", "Party at eight"));
        assertEquals(1, count("address=? AND body=?", "5550404", "Party at eight"));
        Cursor threads = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"DISTINCT thread_id"},
                "body=?", new String[]{"Party at eight"}, null);
        // Two distinct thread ids: each recipient gets its own thread, not one shared thread.
        assertEquals(2, threads.getCount());
        threads.close();
        ConversationsFragmentTest.await(() -> ConversationsFragmentTest.lastSentTo() != null);
        // Either recipient may be the last one sent to.
        assertTrue(ConversationsFragmentTest.lastSentTo().matches("5550303|5550404"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fingerprintLockTurnedOnInTheMenuHoldsTheNextStartUntilAFingerMatches() throws Exception {
        app = ConversationsFragmentTest.smsPhone();
        // The permission and an enrolled sensor are set before launch so the fingerprint item
        // shows.
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        android.hardware.fingerprint.FingerprintManager sensor =
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager finger = org.robolectric.shadow.api.Shadow.extract(sensor);
        finger.setIsHardwareDetected(true);
        finger.setHasEnrolledFingerprints(true);
        Messager messager = AppHost.launch();
        assertTrue(shadowOf(messager).getOptionsMenu().findItem(R.id.menu_fingerprint).isVisible());
        shadowOf(messager).clickMenuItem(R.id.menu_fingerprint);
        assertTrue(Preferences.sInstance.isFingerprintEnabled());

        // This second launch is the start the lock should hold.
        AppHost.launch();
        AlertDialog lock = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertTrue(AppHost.texts(lock.getWindow().getDecorView()).contains(app.getString(R.string.unlock_first)));
        // A failed match leaves the lock up; only a success dismisses it.
        finger.authenticationFails();
        AppHost.settle();
        assertTrue(lock.isShowing());
        finger.authenticationSucceeds();
        AppHost.settle();
        assertFalse(lock.isShowing());
    }
}
