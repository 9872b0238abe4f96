package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.utils.MaterialColorPalette;
import com.project.materialmessaging.utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The conversation list's menu: snooze, old messages, scheduled messages, colours, donate,
 * invite, SMS blaster.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationsFragmentMenuTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;

    @After
    public void resetEventBus() throws Exception {
        ConversationsFragmentTest.resetBus();
    }

    private Messager start() {
        app = ConversationsFragmentTest.smsPhone();
        AppHost.receivedSms(app, "5550101", "Hello", System.currentTimeMillis() - DAY);
        return AppHost.launch();
    }

    private AlertDialog dialog(Messager messager, Class<? extends DialogFragment> type) {
        DialogFragment fragment = (DialogFragment) messager.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return (AlertDialog) fragment.getDialog();
    }

    private int count(String selection, String... args) {
        Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void snoozeTurnsNotificationsOffUntilAPersistedJobAndCancelTurnsThemBackOn() throws Exception {
        Messager messager = start();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        shadowOf(messager).clickMenuItem(R.id.menu_snooze);
        AppHost.settle();
        ConversationsFragmentTest.pick(messager, 1);
        assertFalse(Preferences.sInstance.getNotificationsEnabled());
        JobInfo job = jobs.getPendingJob(0);
        assertNotNull(job);
        assertEquals(5 * 60 * 1000, job.getMinLatencyMillis());
        assertTrue(job.isPersisted());

        shadowOf(messager).clickMenuItem(R.id.menu_snooze);
        AppHost.settle();
        ConversationsFragmentTest.pick(messager, 0);
        assertTrue(Preferences.sInstance.getNotificationsEnabled());
        assertNull(jobs.getPendingJob(0));
    }

    @Test
    public void oldMessagesDeletesUnlockedMessagesOlderThanAMonth() throws Exception {
        Messager messager = start();
        long old = System.currentTimeMillis() - 60 * DAY;
        AppHost.receivedSms(app, "5550202", "Old", old);
        Uri locked = AppHost.receivedSms(app, "5550202", "Old but locked", old);
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.LOCKED, 1);
        app.getContentResolver().update(locked, values, null, null);

        shadowOf(messager).clickMenuItem(R.id.menu_old_messages);
        AppHost.settle();
        dialog(messager, OldMessagesFragment.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> count("body=?", "Old") == 0);
        assertEquals(1, count("body=?", "Old but locked"));
        assertEquals(1, count("body=?", "Hello"));
    }

    @Test
    public void scheduledMessagesAreListedAndRemovingOneDeletesItAndCancelsItsJob() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_schedule);
        AppHost.settle();
        assertTrue(AppHost.texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())
                .contains(messager.getString(R.string.no_scheduled_messages)));

        ScheduledMessage scheduled = new ScheduledMessage("See you", "5550101", System.currentTimeMillis() + DAY, null, null);
        scheduled.save();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobs.schedule(new JobInfo.Builder(scheduled.getId().intValue(),
                new android.content.ComponentName(app, com.project.materialmessaging.MaterialJobScheduler.class))
                .setMinimumLatency(DAY).build());

        shadowOf(messager).clickMenuItem(R.id.menu_schedule);
        AppHost.settle();
        android.widget.ListView list = dialog(messager, SchedulerFragment.class).getListView();
        ConversationsFragmentTest.await(() -> list.getAdapter().getCount() == 1);
        android.widget.TextView text = (android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message);
        assertEquals("See you", text.getText().toString());

        BlockingTest.click(list, 0);
        AppHost.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> ScheduledMessage.count(ScheduledMessage.class) == 0);
        assertNull(jobs.getPendingJob(scheduled.getId().intValue()));
        ConversationsFragmentTest.await(() -> dialog(messager, SchedulerFragment.class) != null
                && dialog(messager, SchedulerFragment.class).getListView() != list);
    }

    @Test
    public void globalColourPaintsEveryConversationAndResetClearsThem() throws Exception {
        Messager messager = start();
        AppHost.receivedSms(app, "5550202", "Hi", System.currentTimeMillis());
        shadowOf(messager).clickMenuItem(R.id.menu_set_global_color);
        AppHost.settle();
        GridView grid = (GridView) BlockingTest.find(dialog(messager, ColorPicker.class).getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 0, 0);
        int colour = MaterialColorPalette.COLORS[0];
        ConversationsFragmentTest.await(() -> Preferences.sInstance.prefs.getInt(Preferences.THREAD_COLOR + 1, 0) == colour
                && Preferences.sInstance.prefs.getInt(Preferences.THREAD_COLOR + 2, 0) == colour);

        shadowOf(messager).clickMenuItem(R.id.menu_randomize);
        AppHost.settle();
        dialog(messager, ConfirmFragment.class).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ConversationsFragmentTest.await(() -> !Preferences.sInstance.prefs.contains(Preferences.THREAD_COLOR + 1)
                && !Preferences.sInstance.prefs.contains(Preferences.THREAD_COLOR + 2));
    }

    @Test
    public void donateIsHiddenWithoutBillingAndAPurchaseAttemptGrantsNothing() throws Exception {
        Messager messager = start();
        assertFalse(shadowOf(messager).getOptionsMenu().findItem(R.id.menu_donate).isVisible());

        shadowOf(messager).clickMenuItem(R.id.menu_donate);
        AppHost.settle();
        dialog(messager, DonateFragment.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(messager.mBillingProcessor.isPurchased(DonateFragment.DONATION_PRODUCT_ID));
        assertNull(shadowOf(messager).getNextStartedActivity());

        shadowOf(messager).clickMenuItem(R.id.menu_donate);
        AppHost.settle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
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
        shadowOf(app.getPackageManager()).installPackage(plus);
        Messager messager = AppHost.launch();
        assertTrue(shadowOf(messager).getOptionsMenu().findItem(R.id.menu_invite).isVisible());

        shadowOf(messager).clickMenuItem(R.id.menu_invite);
        AppHost.settle();
        dialog(messager, PlusShareFragment.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent share = shadowOf(messager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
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
        assertTrue(dialog.isShowing());

        blaster.recipientEditor.setText("5550303,5550404,");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> count("body=? AND type<>1", "Party at eight") == 2);
        assertEquals(1, count("address=? AND body=?", "5550303", "Party at eight"));
        assertEquals(1, count("address=? AND body=?", "5550404", "Party at eight"));
        Cursor threads = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"DISTINCT thread_id"},
                "body=?", new String[]{"Party at eight"}, null);
        assertEquals(2, threads.getCount());
        threads.close();
        ConversationsFragmentTest.await(() -> ConversationsFragmentTest.lastSentTo() != null);
        assertTrue(ConversationsFragmentTest.lastSentTo().matches("5550303|5550404"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fingerprintLockTurnedOnInTheMenuHoldsTheNextStartUntilAFingerMatches() throws Exception {
        app = ConversationsFragmentTest.smsPhone();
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

        AppHost.launch();
        AlertDialog lock = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertTrue(AppHost.texts(lock.getWindow().getDecorView()).contains(app.getString(R.string.unlock_first)));
        finger.authenticationFails();
        AppHost.settle();
        assertTrue(lock.isShowing());
        finger.authenticationSucceeds();
        AppHost.settle();
        assertFalse(lock.isShowing());
    }

    /** An M-Notification.ind as the MMSC pushes it: transaction id, version, from, class, size, expiry, location. */
    private static byte[] notificationInd(String from, String location) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x8C); out.write(0x82);
        out.write(0x98); out.write('T'); out.write('1'); out.write(0);
        out.write(0x8D); out.write(0x90);
        byte[] address = (from + "/TYPE=PLMN").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(0x89); out.write(address.length + 2); out.write(0x80);
        out.write(address, 0, address.length); out.write(0);
        out.write(0x8A); out.write(0x80);
        out.write(0x8E); out.write(0x01); out.write(0x20);
        out.write(0x88); out.write(0x03); out.write(0x81); out.write(0x01); out.write(0x64);
        byte[] url = location.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(0x83); out.write(url, 0, url.length); out.write(0);
        return out.toByteArray();
    }

    @Test
    public void mmsQueueListsAQueuedPushAndOkDiscardsIt() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_mms_queue);
        AppHost.settle();
        assertTrue(AppHost.texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())
                .contains(messager.getString(R.string.no_mms_pushes_queued)));

        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
        push.setType("application/vnd.wap.mms-message");
        push.putExtra("data", notificationInd("5550404", "http://localhost/mms1"));
        new com.project.materialmessaging.receivers.MainMmsReceiver().onReceive(app, push);
        ConversationsFragmentTest.await(() -> com.project.materialmessaging.mms.MmsPush.count(
                com.project.materialmessaging.mms.MmsPush.class) == 1);
        // the system starts the service the app asked for
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && com.project.materialmessaging.MmsPushService.class.getName().equals(started.getComponent().getClassName())) {
                org.robolectric.Robolectric.buildService(com.project.materialmessaging.MmsPushService.class, started)
                        .create().startCommand(0, 1);
            }
        }
        ConversationsFragmentTest.await(() -> com.project.materialmessaging.MmsPushService.getPushes().size() == 1);

        shadowOf(messager).clickMenuItem(R.id.menu_mms_queue);
        AppHost.settle();
        AlertDialog queue = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ConversationsFragmentTest.executorIdle();
        AppHost.draw(queue.getWindow().getDecorView());
        AppHost.settle();
        AppHost.draw(queue.getWindow().getDecorView());
        assertTrue(AppHost.texts(queue.getListView()).toString(),
                AppHost.texts(queue.getListView()).contains("http://localhost/mms1"));

        BlockingTest.click(queue.getListView(), 0);
        AppHost.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> com.project.materialmessaging.mms.MmsPush.count(
                com.project.materialmessaging.mms.MmsPush.class) == 0
                && com.project.materialmessaging.MmsPushService.getPushes().isEmpty());
    }
}
