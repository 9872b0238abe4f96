/*
 * Drives the conversation list's overflow menu items and checks what each one changes:
 * preferences, the SMS provider, the job scheduler, stored attachment files and the MMS push
 * queue. Each test begins with start(), which builds an SMS-capable phone holding one message from
 * 5550101 that is a day old, then launches Messager. From there a test clicks a menu item, settles
 * the main looper, and works the dialog or popup that appears. Because most effects land from
 * background work, the test then polls with ConversationsFragmentTest.await. start() sets the
 * shared app field that count() reads, so it must run first in every test.
 */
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
import android.net.Uri;
import android.provider.Telephony;
import android.widget.GridView;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.utils.MaterialColorPalette;
import com.project.materialmessaging.utils.ScheduledMessageUtils;
import com.project.materialmessaging.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The conversation list's menu: snooze, old messages, scheduled messages, colours, the MMS
 * queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationsFragmentMenuTest {

    /**
     * One day in milliseconds (86,400,000). It ages messages into the past and pushes scheduled
     * send times into the future.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Set by start() and read by count() and by tests that reach system services or the content
     * resolver.
     */
    private Application app;

    /**
     * The seeded message is only one DAY old, so it stays newer than the month cut-off in the
     * old-messages test and must survive it.
     */
    private Messager start() {
        app = ConversationsFragmentTest.smsPhone();
        AppHost.receivedSms(app, "5550101", "Hello", System.currentTimeMillis() - DAY);
        return AppHost.launch();
    }

    /**
     * Counts SMS provider rows that match a selection with ? placeholders filled from args in
     * order; app must already be set by start().
     */
    private int count(String selection, String... args) {
        return AppHost.count(app, Telephony.Sms.CONTENT_URI, selection, args);
    }

    @Test
    public void snoozeTurnsNotificationsOffUntilAPersistedJobAndCancelTurnsThemBackOn() throws Exception {
        Messager messager = start();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Snooze opens the context popup, and pick() taps one of its rows; entry 1 is expected to
        // snooze for 300,000 ms.
        shadowOf(messager).clickMenuItem(R.id.menu_snooze);
        AppHost.settle();
        ConversationsFragmentTest.pick(messager, 1);
        assertFalse(Preferences.sInstance.getNotificationsEnabled());
        // The snooze job is looked up under id 0. It must wait at least 5 * 60 * 1000 = 300,000 ms
        // and be persisted, so it outlives a reboot.
        JobInfo job = jobs.getPendingJob(0);
        assertNotNull(job);
        assertEquals(5 * 60 * 1000, job.getMinLatencyMillis());
        assertTrue(job.isPersisted());

        shadowOf(messager).clickMenuItem(R.id.menu_snooze);
        AppHost.settle();
        // Opening the same menu again and picking entry 0 ends the snooze: notifications are back
        // on and job 0 is no longer pending.
        ConversationsFragmentTest.pick(messager, 0);
        assertTrue(Preferences.sInstance.getNotificationsEnabled());
        assertNull(jobs.getPendingJob(0));
    }

    @Test
    public void oldMessagesDeletesUnlockedMessagesOlderThanAMonth() throws Exception {
        Messager messager = start();
        // Sixty days back is well past a month. Both old messages share this time, so the lock
        // flag is the only thing that tells them apart.
        long old = System.currentTimeMillis() - 60 * DAY;
        AppHost.receivedSms(app, "5550202", "Old", old);
        Uri locked = AppHost.receivedSms(app, "5550202", "Old but locked", old);
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.LOCKED, 1);
        // Sets LOCKED = 1 on the second old message through the provider, so the deletion must
        // pass over it.
        app.getContentResolver().update(locked, values, null, null);

        shadowOf(messager).clickMenuItem(R.id.menu_old_messages);
        AppHost.settle();
        // The positive button of the OldMessagesFragment dialog starts the deletion, which runs in
        // the background; the next line therefore polls instead of asserting at once.
        AppHost.dialog(messager, OldMessagesFragment.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> count("body=?", "Old") == 0);
        // Only the unlocked old message may go: the locked one and the day-old "Hello" must both
        // still be there.
        assertEquals(1, count("body=?", "Old but locked"));
        assertEquals(1, count("body=?", "Hello"));
    }

    @Test
    public void scheduledMessagesAreListedAndRemovingOneDeletesItAndCancelsItsJob() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_schedule);
        AppHost.settle();
        // With nothing scheduled, the menu shows a plain alert holding the no_scheduled_messages
        // text. awaitDialog(null) accepts any alert that is showing.
        AlertDialog none = ConversationsFragmentTest.awaitDialog(null);
        assertTrue(AppHost.texts(none.getWindow().getDecorView()).contains(messager.getString(R.string.no_scheduled_messages)));

        // The message is saved straight to the store and given a matching job by hand, so the test
        // can see that removing it cancels that job.
        ScheduledMessage scheduled = new ScheduledMessage("See you", "5550101", System.currentTimeMillis() + DAY, null, null);
        scheduled.save();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job id is the message's database id narrowed to int; removal is expected to cancel
        // the job under that same id.
        jobs.schedule(new JobInfo.Builder(scheduled.getId().intValue(),
                new android.content.ComponentName(app, com.project.materialmessaging.MaterialJobScheduler.class))
                .setMinimumLatency(DAY).build());

        shadowOf(messager).clickMenuItem(R.id.menu_schedule);
        AppHost.settle();
        // The SchedulerFragment dialog and its list fill in from background work, so the test
        // waits for the dialog and then for one row.
        ConversationsFragmentTest.await(() -> AppHost.dialog(messager, SchedulerFragment.class) != null);
        android.widget.ListView list = AppHost.dialog(messager, SchedulerFragment.class).getListView();
        ConversationsFragmentTest.await(() -> list.getAdapter().getCount() == 1);
        // Builds row 0 through the adapter's getView rather than from laid-out children, then
        // reads its R.id.message text.
        android.widget.TextView text = (android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message);
        assertEquals("See you", text.getText().toString());

        // Tapping a row closes the list and asks for confirmation; the positive button of that
        // latest alert removes the message.
        BlockingTest.click(list, 0);
        AppHost.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> ScheduledMessage.count(ScheduledMessage.class) == 0);
        // Once the record is gone, no job may remain pending under the message's id.
        assertNull(jobs.getPendingJob(scheduled.getId().intValue()));
        // the list closed when the row was picked; it opens again without the removed message
        ConversationsFragmentTest.await(() -> AppHost.dialog(messager, SchedulerFragment.class) != null
                && AppHost.dialog(messager, SchedulerFragment.class).getListView() != list);
        assertEquals(0, AppHost.dialog(messager, SchedulerFragment.class).getListView().getAdapter().getCount());
    }

    @Test
    public void removingAScheduledMessageWithAnAttachmentDeletesItsStoredFile() throws Exception {
        Messager messager = start();
        // The helper stores the three attachment bytes in a file and keeps a file URI to it in
        // mUriOfAttachment. The file must exist before removal.
        long id = ScheduledMessageUtils.createScheduledMessage(app, "5550101", System.currentTimeMillis() + DAY,
                new byte[] {1, 2, 3}, "See the photo", "image/png", null);
        // Turns the stored URI back into a File through its path, so the file's existence can be
        // checked after removal.
        java.io.File attachment = new java.io.File(Uri.parse(
                ScheduledMessage.findById(ScheduledMessage.class, id).mUriOfAttachment).getPath());
        assertTrue(attachment.exists());

        shadowOf(messager).clickMenuItem(R.id.menu_schedule);
        AppHost.settle();
        ConversationsFragmentTest.await(() -> AppHost.dialog(messager, SchedulerFragment.class) != null);
        android.widget.ListView list = AppHost.dialog(messager, SchedulerFragment.class).getListView();
        ConversationsFragmentTest.await(() -> list.getAdapter().getCount() == 1);
        BlockingTest.click(list, 0);
        AppHost.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> ScheduledMessage.count(ScheduledMessage.class) == 0);
        // The file is deleted on the app's executor after the record goes, so the test waits for
        // that executor before checking the file.
        AppHost.awaitExecutor();
        assertFalse(attachment.exists());
    }

    @Test
    public void globalColourPaintsEveryConversationAndResetClearsThem() throws Exception {
        Messager messager = start();
        // A second conversation, from 5550202, gives the global colour two threads. The test
        // expects their thread ids to be 1 and 2.
        AppHost.receivedSms(app, "5550202", "Hi", System.currentTimeMillis());
        shadowOf(messager).clickMenuItem(R.id.menu_set_global_color);
        AppHost.settle();
        GridView grid = (GridView) BlockingTest.find(AppHost.dialog(messager, ColorPicker.class).getWindow().getDecorView(), GridView.class);
        // Clicking grid position 0 picks the first swatch, so every thread's THREAD_COLOR key
        // should come to hold MaterialColorPalette.COLORS[0].
        grid.performItemClick(null, 0, 0);
        int colour = MaterialColorPalette.COLORS[0];
        ConversationsFragmentTest.await(() -> Preferences.sInstance.prefs.getInt(Preferences.THREAD_COLOR + 1, 0) == colour
                && Preferences.sInstance.prefs.getInt(Preferences.THREAD_COLOR + 2, 0) == colour);

        shadowOf(messager).clickMenuItem(R.id.menu_randomize);
        AppHost.settle();
        // In the ConfirmFragment, the neutral button resets colours. Afterwards the per-thread
        // keys are removed outright, not overwritten with another value.
        AppHost.dialog(messager, ConfirmFragment.class).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ConversationsFragmentTest.await(() -> !Preferences.sInstance.prefs.contains(Preferences.THREAD_COLOR + 1)
                && !Preferences.sInstance.prefs.contains(Preferences.THREAD_COLOR + 2));
    }

    @Test
    public void aGlobalBackgroundPickThatCannotBeReadHidesTheProgress() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_set_global_background);
        AppHost.settle();
        // The menu item starts a GET_CONTENT activity for a result. The reply points at a cache
        // file that was never created, so reading the picked image has to fail.
        Intent gallery = shadowOf(messager).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(messager).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new java.io.File(app.getCacheDir(), "gone.png"))));
        // The failed read is handled on the executor, so the test waits for it to go idle before
        // expecting the progress view to be GONE.
        ConversationsFragmentTest.executorIdle();
        assertEquals(android.view.View.GONE, messager.mProgress.getVisibility());
    }

    /** An M-Notification.ind as the MMSC pushes it: transaction id, version, from, class, size, expiry, location. */
    private static byte[] notificationInd(String from, String location) {
        // Writes the notification header by header, with each value placed directly after its
        // header byte, in the order given in the comment above.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x8C); out.write(0x82);
        out.write(0x98); out.write('T'); out.write('1'); out.write(0);
        out.write(0x8D); out.write(0x90);
        // The sender goes in as ASCII with a /TYPE=PLMN suffix.
        byte[] address = (from + "/TYPE=PLMN").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // The length byte counts the byte written before the address, the address bytes and the
        // terminating zero. For "5550404/TYPE=PLMN" (17 bytes) that is 19.
        out.write(0x89); out.write(address.length + 2); out.write(0x80);
        out.write(address, 0, address.length); out.write(0);
        out.write(0x8A); out.write(0x80);
        out.write(0x8E); out.write(0x01); out.write(0x20);
        out.write(0x88); out.write(0x03); out.write(0x81); out.write(0x01); out.write(0x64);
        // The location comes last, written as zero-terminated ASCII.
        byte[] url = location.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(0x83); out.write(url, 0, url.length); out.write(0);
        return out.toByteArray();
    }

    @Test
    public void mmsQueueListsAQueuedPushAndOkDiscardsIt() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_mms_queue);
        AppHost.settle();
        // The empty-queue alert is kept in none, so the later awaitDialog(none) waits for a
        // different dialog rather than returning this one.
        AlertDialog none = ConversationsFragmentTest.awaitDialog(null);
        assertTrue(AppHost.texts(none.getWindow().getDecorView()).contains(messager.getString(R.string.no_mms_pushes_queued)));

        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
        push.setType("application/vnd.wap.mms-message");
        push.putExtra("data", notificationInd("5550404", "http://localhost/mms1"));
        // The receiver is called directly with a WAP push carrying the built notification. It
        // should store one MmsPush record and ask for MmsPushService to start.
        new com.project.materialmessaging.receivers.MainMmsReceiver().onReceive(app, push);
        ConversationsFragmentTest.await(() -> com.project.materialmessaging.mms.MmsPush.count(
                com.project.materialmessaging.mms.MmsPush.class) == 1);
        // the system starts the service the app asked for
        Intent started;
        // Robolectric only records the services the app starts, so this loop drains those records
        // and runs just the ones aimed at MmsPushService. For each, startCommand receives flags 0
        // and start id 1.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && com.project.materialmessaging.MmsPushService.class.getName().equals(started.getComponent().getClassName())) {
                org.robolectric.Robolectric.buildService(com.project.materialmessaging.MmsPushService.class, started)
                        .create().startCommand(0, 1);
            }
        }
        // The service keeps its own in-memory list of pushes, separate from the stored MmsPush
        // records.
        ConversationsFragmentTest.await(() -> com.project.materialmessaging.MmsPushService.getPushes().size() == 1);

        shadowOf(messager).clickMenuItem(R.id.menu_mms_queue);
        AppHost.settle();
        // Waits for a new alert, then for the executor, because the queue contents load in the
        // background.
        AlertDialog queue = ConversationsFragmentTest.awaitDialog(none);
        ConversationsFragmentTest.executorIdle();
        // Draws, settles and draws again so the list's rows are attached and bound before their
        // texts are read. The assertion message prints the texts that were actually found.
        AppHost.draw(queue.getWindow().getDecorView());
        AppHost.settle();
        AppHost.draw(queue.getWindow().getDecorView());
        assertTrue(AppHost.texts(queue.getListView()).toString(),
                AppHost.texts(queue.getListView()).contains("http://localhost/mms1"));

        // Tapping the row opens a confirmation. OK must clear both the stored record and the
        // service's in-memory list.
        BlockingTest.click(queue.getListView(), 0);
        AppHost.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> com.project.materialmessaging.mms.MmsPush.count(
                com.project.materialmessaging.mms.MmsPush.class) == 0
                && com.project.materialmessaging.MmsPushService.getPushes().isEmpty());
    }
}
