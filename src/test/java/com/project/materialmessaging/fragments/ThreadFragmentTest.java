/*
 * Drives the conversation screen end to end under Robolectric, against the device's SMS and MMS
 * tables and the shadowed radio, dialogs, clipboard, job scheduler and connectivity. Each test
 * seeds messages through the content resolver, launches the app through AppHost, opens the
 * conversation in row 0 with openFirstThread, then acts on the fragment's views or menu and checks
 * the stored rows or the shadowed services. The helpers share mApp and the main looper, so steps
 * must run in order: seed, launch, open, act, then settle or await before asserting. Background
 * work is waited on by polling, not by callbacks.
 */
package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.project.materialmessaging.utils.Preferences;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.VideoActivity;
import com.project.materialmessaging.classes.ScheduledMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSmsManager;


import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The thread screen: a conversation opened from the list, its messages, and what is done there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThreadFragmentTest {

    /**
     * Application built fresh for each test in setUp; every content resolver insert, query and
     * system service lookup goes through it.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.phone();
        // Every test starts with this one contact, whose number is the address the seeded messages
        // use, so the conversation has a known person.
        AppHost.contact(mApp, "Ada Lovelace", "5550101");
    }

    /**
     * Stores an outgoing SMS straight into the sent box with read set to 1, so it never adds to
     * the unread count. The date is in milliseconds, the same scale AppHost.receivedSms is given,
     * so the two interleave by time.
     */
    private Uri sentSms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.READ, 1);
        return mApp.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
    }

    /** Launches the app and opens the conversation in row 0 of the list, as a tap does. */
    private ThreadFragment openFirstThread(Messager messager) {
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        // Drawing the decor view lays out the RecyclerView; until then
        // findViewHolderForAdapterPosition(0) returns null and the click below would throw.
        AppHost.draw(messager.getWindow().getDecorView());
        // The click goes to the row's top_layer child, not to the row itself, because that child
        // is the part that takes the tap.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_layer).performClick();
        AppHost.settle();
        // Five rounds of 200 ms looper time, about one second, each followed by a draw, give the
        // screen change time to run and lay out before the fragment is looked up.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            AppHost.draw(messager.getWindow().getDecorView());
        }
        AppHost.settle();
        // Fails here with a clear assertion if the tap did not open the conversation, rather than
        // with a null fragment later.
        assertTrue(messager.isThreadShowing());
        return AppHost.fragment(messager, ThreadFragment.class);
    }

    /**
     * A null selection counts every row of the uri.
     */
    private int count(Uri uri, String selection) {
        return AppHost.count(mApp, uri, selection);
    }

    @Test
    public void openingAConversationShowsItsMessagesInOrderAndMarksItRead() {
        AppHost.receivedSms(mApp, "5550101", "See you at noon", 1000000L);
        sentSms("5550101", "Fine by me", 2000000L);
        AppHost.receivedSms(mApp, "5550101", "Bring the notes", 3000000L);

        // The conversation is opened only after all three messages exist, so the adapter loads
        // them in one pass.
        ThreadFragment thread = openFirstThread(AppHost.launch());

        assertEquals(3, thread.mAdapter.getItemCount());
        ArrayList<String> shown = AppHost.texts(thread.mList);
        // Checking that the first body is present first matters, because a missing body gives -1,
        // which would make the ordering checks below pass or fail for the wrong reason.
        assertTrue(shown.toString(), indexOf(shown, "See you at noon") >= 0);
        assertTrue(shown.toString(), indexOf(shown, "See you at noon") < indexOf(shown, "Fine by me"));
        assertTrue(shown.toString(), indexOf(shown, "Fine by me") < indexOf(shown, "Bring the notes"));
        // Two of the seeded messages were received and unread; none left unread shows that opening
        // the conversation marked them read.
        assertEquals(0, count(Telephony.Sms.CONTENT_URI, "read = 0"));
    }

    /**
     * Matches by prefix, so a shown text that starts with the body but carries more after it still
     * counts. Returns the first match, or -1 when none matches.
     */
    private static int indexOf(ArrayList<String> shown, String prefix) {
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /** Settles the main looper until the condition holds or ten seconds have gone by. */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Returns quietly when the deadline passes even if the condition never held, so each
        // caller repeats the condition as an assertion afterwards to fail the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // The real sleep lets background threads make progress, and the idle then runs
            // whatever they posted back to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void clickPositive() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A missing dialog fails here as an assertion rather than as a NullPointerException on
        // getButton.
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    private static void menu(Messager messager, int id) {
        shadowOf(messager).clickMenuItem(id);
        AppHost.settle();
    }

    private ShadowSmsManager radio() {
        // The shadow records the last text handed to the default SmsManager; it stays null until
        // something is sent, which the tests use to prove nothing went out.
        return shadowOf(SmsManager.getDefault());
    }

    private void typeAndSend(ThreadFragment thread, String text) {
        thread.mEditor.setText(text);
        thread.mSend.performClick();
        AppHost.settle();
    }

    /** A small PNG in the app's cache, as a picker hands it back. */
    private File photo() throws Exception {
        File photo = new File(mApp.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64 by 48 bitmap written as PNG; PNG is lossless, so the quality argument of
            // 100 has no effect on the output.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    private Messager launchWithThread() {
        // One received message is enough to give the list a row 0 for openFirstThread; it must be
        // stored before launch so the list shows it.
        AppHost.receivedSms(mApp, "5550101", "See you at noon", 1000000L);
        return AppHost.launch();
    }

    @Test
    public void sendingTypedTextGoesOutByTheRadioAndIntoTheThread() throws Exception {
        final ThreadFragment thread = openFirstThread(launchWithThread());

        typeAndSend(thread, "On my way");
        // Waits for both the radio send and the adapter growing from 1 to 2 rows, since the two
        // can finish at different times.
        await(() -> radio().getLastSentTextMessageParams() != null && thread.mAdapter.getItemCount() == 2);

        assertEquals("5550101", radio().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("On my way", radio().getLastSentTextMessageParams().getText());
        // Types 2 and 4 are the sent and outbox types of the SMS table, so the message counts
        // whether or not it has left the outbox yet.
        assertEquals(1, count(Telephony.Sms.CONTENT_URI, "body = 'On my way' AND type IN (2, 4)"));
        assertEquals(2, thread.mAdapter.getItemCount());
        // The editor is cleared once the text has been handed off.
        assertEquals("", thread.mEditor.getText().toString());
    }

    @Test
    public void sendDelayIsCancelledByTappingItAndSendConfirmWaitsForOk() throws Exception {
        final Messager messager = launchWithThread();
        final ThreadFragment thread = openFirstThread(messager);
        // Set after the conversation is open; the send below reads the preference at the moment it
        // is pressed.
        Preferences.sInstance.setSendDelay(true);

        typeAndSend(thread, "Never mind");
        // Tapping the delay button while the delay runs cancels the send; five seconds of looper
        // time then let any delayed send fire if the cancel had not taken.
        thread.mSendDelayButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.settle();
        assertNull(radio().getLastSentTextMessageParams());

        Preferences.sInstance.setSendDelay(false);
        // Delay is switched off first so only the confirm dialog stands between the press and the
        // radio.
        Preferences.sInstance.setSendConfirm(true);
        typeAndSend(thread, "Are you sure");
        AppHost.settle();
        // Nothing goes out until the confirm dialog's positive button is pressed.
        assertNull(radio().getLastSentTextMessageParams());
        clickPositive();
        await(() -> radio().getLastSentTextMessageParams() != null);
        assertEquals("Are you sure", radio().getLastSentTextMessageParams().getText());
    }

    @Test
    public void aSendWhoseRecipientIsTakenOutMeanwhileLeavesTheSendButtonWorking() throws Exception {
        ConversationsFragmentTest.smsPhone();
        Messager messager = launchWithThread();
        // Starts a new message from the list instead of replying in the open conversation, so the
        // recipient comes from the chips field.
        messager.findViewById(R.id.add_new_message).performClick();
        AppHost.settle();
        EditText editor = (EditText) messager.findViewById(R.id.thread_message_editor);
        View send = messager.findViewById(R.id.button_send_message);
        messager.mChips.setText("5550303,");
        editor.setText("Hello there");
        send.performClick();
        // The recipient is taken out right after send is pressed, while the send is being
        // prepared, so nothing goes out.
        new android.os.Handler(Looper.getMainLooper()).post(() -> messager.mChips.setText(""));
        // Settling, waiting for the executor and settling again runs the posted clear, then the
        // background preparation, then its result on the main thread.
        AppHost.settle();
        AppHost.awaitExecutor();
        AppHost.settle();
        assertEquals(0, count(Telephony.Sms.CONTENT_URI, "address = '5550303'"));

        // The same button is pressed again with a recipient restored, which shows the first
        // aborted send did not leave it stuck.
        messager.mChips.setText("5550303,");
        editor.setText("Hello again");
        send.performClick();
        // Type 1 is the inbox type of the SMS table, so this counts only the outgoing copy.
        await(() -> count(Telephony.Sms.CONTENT_URI, "address = '5550303' AND body = 'Hello again' AND type <> 1") == 1);
        assertEquals(1, count(Telephony.Sms.CONTENT_URI, "address = '5550303' AND body = 'Hello again' AND type <> 1"));
    }

    @Test
    public void theThreadSignatureIsSavedFromItsDialogAndAppendedToSentText() throws Exception {
        Messager messager = launchWithThread();
        ThreadFragment thread = openFirstThread(messager);

        menu(messager, R.id.signature);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The signature dialog's field is found by walking its view tree, since the test holds no
        // reference to it.
        firstEditText(dialog.getWindow().getDecorView()).setText("Ada");
        clickPositive();

        typeAndSend(thread, "Hello");
        await(() -> radio().getLastSentTextMessageParams() != null);
        // The signature is joined to the typed text with a blank line between them.
        assertEquals("Hello\n\nAda", radio().getLastSentTextMessageParams().getText());
    }

    /**
     * Depth-first search that returns the first EditText in child order, the view itself first;
     * null when the tree has none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTypedDraftIsKeptWhenLeavingAndRestoredOnReturn() throws Exception {
        final Messager messager = launchWithThread();
        ThreadFragment thread = openFirstThread(messager);

        thread.mEditor.setText("Half a thought");
        // Leaving with back clears the editor of the fragment that was shown.
        messager.onBackPressed();
        AppHost.settle();
        assertEquals("", thread.mEditor.getText().toString());

        final ThreadFragment again = openFirstThread(messager);
        // The draft comes back after the conversation is opened again, so the test polls until the
        // new fragment's editor has text.
        await(() -> again.mEditor.getText().length() > 0);
        assertEquals("Half a thought", again.mEditor.getText().toString());
    }

    @Test
    public void longPressOnAnSmsCopiesAndLocksIt() throws Exception {
        Messager messager = launchWithThread();
        ThreadFragment thread = openFirstThread(messager);

        // Popup position 2 is the entry this test expects to copy the text, position 4 the entry
        // that locks the message.
        smsOption(messager, thread, 2);
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("See you at noon", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        smsOption(messager, thread, 4);
        // Only the seeded SMS exists, so exactly one locked row means the long-pressed message was
        // locked.
        assertEquals(1, count(Telephony.Sms.CONTENT_URI, "locked = 1"));
    }

    private static void smsOption(Messager messager, ThreadFragment thread, int position) {
        // Always long-presses row 0, the only message in the conversations these tests open.
        thread.mList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppHost.settle();
        messager.messageContextPopup.performItemClick(position);
        AppHost.settle();
    }

    @Test
    public void deletingTheThreadRemovesItsUnlockedMessagesOnly() throws Exception {
        Messager messager = launchWithThread();
        ContentValues locked = new ContentValues();
        locked.put(Telephony.Sms.LOCKED, 1);
        // Stored after launch but before the conversation opens, then locked through an update, so
        // the conversation shows two messages, one of them locked.
        Uri keep = AppHost.receivedSms(mApp, "5550101", "Keep this", 2000000L);
        mApp.getContentResolver().update(keep, locked, null, null);
        final ThreadFragment thread = openFirstThread(messager);

        menu(messager, R.id.action_delete_thread);
        clickPositive();
        // Of the two messages only the locked one is left, so the table falls from 2 rows to 1.
        await(() -> count(Telephony.Sms.CONTENT_URI, null) == 1);

        assertEquals(1, count(Telephony.Sms.CONTENT_URI, "body = 'Keep this'"));
        assertEquals(1, count(Telephony.Sms.CONTENT_URI, null));
        // the open thread is shown again, with the locked message it kept
        await(() -> thread.mList.getVisibility() == View.VISIBLE && thread.mAdapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, thread.mList.getVisibility());
        assertEquals(1, thread.mAdapter.getItemCount());
    }

    @Test
    public void multiSelectedMessagesAreDeletedAfterConfirming() throws Exception {
        Messager messager = launchWithThread();
        AppHost.receivedSms(mApp, "5550101", "Second", 2000000L);
        AppHost.receivedSms(mApp, "5550101", "Third", 3000000L);
        ThreadFragment thread = openFirstThread(messager);
        assertEquals(3, thread.mAdapter.getItemCount());

        menu(messager, R.id.multiselect);
        // Rows 0 and 2 are the first and third messages by time; deleting them leaves only
        // "Second". The decor is drawn before each click so the holder at that position exists.
        for (int position : new int[] {0, 2}) {
            AppHost.draw(messager.getWindow().getDecorView());
            thread.mList.findViewHolderForAdapterPosition(position).itemView.performClick();
            AppHost.settle();
        }
        menu(messager, R.id.action_delete_selected);
        clickPositive();
        await(() -> count(Telephony.Sms.CONTENT_URI, null) == 1);

        assertEquals(1, count(Telephony.Sms.CONTENT_URI, "body = 'Second'"));
    }

    @Test
    public void callingTheContactDialsAtOnceOrAfterConfirming() {
        Messager messager = launchWithThread();
        openFirstThread(messager);

        menu(messager, R.id.call);
        // With call confirmation on, nothing starts until the dialog is accepted.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        clickPositive();
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        // With confirmation off, the second call starts at once with no dialog to accept.
        Preferences.sInstance.setCallConfirm(false);
        menu(messager, R.id.call);
        assertEquals("tel:5550101", shadowOf(mApp).getNextStartedActivity().getDataString());
    }

    @Test
    public void bubblesToggleFromTheMenuIsKeptForTheThread() {
        Messager messager = launchWithThread();
        ThreadFragment thread = openFirstThread(messager);

        // Two presses of the same item prove it toggles: the first turns bubbles off for this
        // conversation, the second turns them back on.
        menu(messager, R.id.show_bubbles);
        assertFalse(Preferences.sInstance.getBubblesEnabled(thread.mThread.id));
        menu(messager, R.id.show_bubbles);
        assertTrue(Preferences.sInstance.getBubblesEnabled(thread.mThread.id));
    }

    @Test
    public void notificationTogglesFromTheMenuAreKeptForTheThread() {
        Messager messager = launchWithThread();
        ThreadFragment thread = openFirstThread(messager);

        // Each toggle is pressed once, and all three settings read false afterwards for this
        // conversation's id.
        menu(messager, R.id.notifications_toggle);
        menu(messager, R.id.notifications_toggle_sound);
        menu(messager, R.id.notifications_toggle_vibration);
        assertFalse(Preferences.sInstance.isThreadsNotificationsEnabled(thread.mThread.id));
        assertFalse(Preferences.sInstance.isThreadsNotificationSoundEnabled(thread.mThread.id));
        assertFalse(Preferences.sInstance.isThreadsNotificationVibrationEnabled(thread.mThread.id));
    }

    @Test
    public void theLengthCounterShowsRemainingCharactersAndSegmentsAfterTypingStops() {
        Preferences.sInstance.setMessageLengthCounter(true);
        Messager messager = launchWithThread();
        ThreadFragment thread = openFirstThread(messager);

        // 200 seven-bit characters need two segments of 153 characters each, 306 in all, so 106
        // remain, and 2 is the segment count.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append('a');
        }
        thread.mEditor.setText(text);
        // Three seconds of looper time let the counter update, which happens only once typing has
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(messager.getString(R.string.messaging_message_count, 106, 2), thread.mMessageCount.getText().toString());
    }

    @Test
    public void aMessageScheduledFromALongPressIsSavedAndHandedToTheJobScheduler() throws Exception {
        Messager messager = launchWithThread();
        final ThreadFragment thread = openFirstThread(messager);
        thread.mEditor.setText("Meeting moved");

        // A long press on send opens the scheduling flow instead of sending: the first positive
        // click accepts its first dialog, and the date picker then gets tomorrow's date.
        thread.mSend.performLongClick();
        AppHost.settle();
        clickPositive();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        clickPositive();
        final JobScheduler jobs = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Polls until exactly one job is pending.
        await(() -> jobs.getAllPendingJobs().size() == 1);

        JobInfo job = jobs.getAllPendingJobs().get(0);
        // The job's extras carry the stored row id, which links the job back to the saved message
        // text, recipients and date.
        ScheduledMessage message = ScheduledMessage.findById(ScheduledMessage.class,
                job.getExtras().getLong("ID_OF_SCHEDULED_MESSAGE"));
        assertEquals("Meeting moved", message.mMessage);
        assertEquals("5550101", message.mDestinations);
        // Any time on tomorrow's date is later than now, whatever the hour.
        assertTrue(message.mDate > System.currentTimeMillis());
        assertTrue(job.isPersisted());
        assertEquals("", thread.mEditor.getText().toString());
        AppHost.settle();
        // The progress view must be hidden again once scheduling is done.
        assertEquals(View.GONE, messager.mProgress.getVisibility());
    }

    @Test
    public void peopleShowsTheThreadsContacts() {
        Messager messager = launchWithThread();
        openFirstThread(messager);

        menu(messager, R.id.item_people);
        AppHost.draw(messager.getWindow().getDecorView());

        Fragment people = messager.getSupportFragmentManager().findFragmentByTag(PeopleFragment.class.getSimpleName());
        // The assertion message prints every text on the screen, so a failure shows what was there
        // instead of the contact.
        assertTrue(AppHost.texts(people.getView()).toString(), AppHost.texts(people.getView()).contains("Ada Lovelace"));
        View firstRow = ((RecyclerView) people.getView().findViewById(R.id.people_fragment_list)).getChildAt(0);
        int[] row = new int[2];
        firstRow.getLocationInWindow(row);
        // The first row's top in window coordinates must not be above the toolbar's bottom,
        // meaning the list is not drawn under the toolbar.
        assertTrue(row[1] >= messager.mToolbar.getBottom());
    }

    @Test
    public void aPickedImageIsSentAsAnMmsThroughTheOutboxToTheMmsc() throws Exception {
        // The MMSC: a local server that takes the M-Send.req and answers M-Send.conf, status Ok.
        final ByteArrayOutputStream posted = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free loopback port; the URL handed to the app reads the
        // chosen port back.
        HttpServer mmsc = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mmsc.createContext("/mms", exchange -> {
            // Keeps the whole posted body so the test can check what the app sent once the
            // exchange is done.
            posted.write(ByteStreams.toByteArray(exchange.getRequestBody()));
            byte[] conf = {(byte) 0x8C, (byte) 0x81, (byte) 0x98, 'T', '1', 0, (byte) 0x8D, (byte) 0x92,
                    (byte) 0x92, (byte) 0x80, (byte) 0x8B, 'M', '1', 0};
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.wap.mms-message");
            exchange.sendResponseHeaders(200, conf.length);
            exchange.getResponseBody().write(conf);
            exchange.close();
        });
        mmsc.start();
        try {
            Messager messager = launchWithThread();
            // Set after launch and before the conversation opens, pointing the app at the local
            // server.
            Preferences.sInstance.setMmsc("http://127.0.0.1:" + mmsc.getAddress().getPort() + "/mms");
            final ThreadFragment thread = openFirstThread(messager);
            File photo = photo();

            // Calls the fragment's result handler directly with the file uri, as if a picker had
            // returned it.
            thread.onActivityResult(ThreadFragment.IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            await(() -> thread.mMmsImagePreviewContainer.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, thread.mMmsImagePreviewContainer.getVisibility());

            thread.mEditor.setText("Look at this");
            thread.mSend.performClick();
            final Uri mms = Uri.parse("content://mms");
            final Uri parts = Uri.parse("content://mms/part");
            await(() -> count(parts, "text = 'Look at this'") == 1);
            // Before any network exists, the message waits in box 4, the outbox, with one image
            // part and one text part, and nothing goes through the SMS radio.
            assertEquals(1, count(mms, "msg_box = 4"));
            assertEquals(1, count(parts, "ct LIKE 'image/%'"));
            assertEquals(1, count(parts, "text = 'Look at this'"));
            assertNull(radio().getLastSentTextMessageParams());

            // The cellular MMS network comes up.
            final ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The app registers a network callback once it asks for the cellular MMS network; each
            // registered callback is then told a network is available.
            await(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            // Box 2 is the sent box; the row moves there once the server's reply has been handled.
            await(() -> count(mms, "msg_box = 2") == 1);

            assertEquals(1, count(mms, "msg_box = 2"));
            assertEquals((byte) 0x8C, posted.toByteArray()[0]);
            assertEquals((byte) 0x80, posted.toByteArray()[1]);
        } finally {
            // Stopped with no delay in finally, so a failed assertion does not leave the port
            // open.
            mmsc.stop(0);
        }
    }

    @Test
    public void aCancelledImagePickLeavesTheAttachButtonReadyForAnotherPick() {
        Messager messager = launchWithThread();
        ThreadFragment thread = openFirstThread(messager);
        // Two rounds show that after a cancelled pick the attach control accepts a new pick.
        for (int pick = 0; pick < 2; pick++) {
            thread.mAttachMms.performClick();
            AppHost.settle();
            // While waiting for the picker the switcher shows the ATTACHING child.
            assertEquals(ThreadFragment.ATTACHING, thread.mAttachSwitcher.getDisplayedChild());
            messager.messageContextPopup.performItemClick(1);
            AppHost.settle();
            Intent picker = shadowOf(messager).peekNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            // A cancelled result with no data must put the switcher back to child 0.
            shadowOf(messager).receiveResult(picker, Activity.RESULT_CANCELED, null);
            AppHost.settle();
            assertEquals(0, thread.mAttachSwitcher.getDisplayedChild());
        }
    }

    @Test
    public void aPickedBackgroundImageIsCroppedAndKeptForTheThread() throws Exception {
        Messager messager = launchWithThread();
        final ThreadFragment thread = openFirstThread(messager);
        menu(messager, R.id.action_set_background);
        Intent gallery = shadowOf(messager).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = photo();
        shadowOf(messager).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Polls until the app has started a different activity after the gallery, the crop step.
        await(() -> shadowOf(messager).peekNextStartedActivityForResult().intent != gallery);

        Intent crop = shadowOf(messager).peekNextStartedActivityForResult().intent;
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // Resolving the crop intent shows the activity is declared so the real app could start it.
        assertNotNull(mApp.getPackageManager().resolveActivity(crop, 0));
        // The photo is placed at cache/temp_global before the crop result comes back, so the kept
        // background has a source file.
        Files.copy(photo, new File(mApp.getCacheDir(), "temp_global"));
        shadowOf(messager).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The kept background is a file in the app's files directory named with the conversation
        // id appended, so each conversation keeps its own.
        assertTrue(new File(mApp.getFilesDir(), "backround" + thread.mThread.id).exists());
    }

    /** Puts a received MMS with one part of the given type into the thread of the first SMS. */
    private Uri receivedMms(String contentType, long seconds) {
        long threadId;
        // The MMS is filed under the thread of the first SMS row, so at least one SMS must exist
        // first; with none, moveToFirst fails and getLong throws.
        try (Cursor sms = mApp.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[] {"thread_id"}, null, null, null)) {
            sms.moveToFirst();
            threadId = sms.getLong(0);
        }
        ContentValues pdu = new ContentValues();
        pdu.put(Telephony.Mms.THREAD_ID, threadId);
        pdu.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
        pdu.put(Telephony.Mms.MESSAGE_TYPE, 132);
        // The MMS date column holds seconds, not milliseconds, so 2000 here sorts just after an
        // SMS at 1000000 ms.
        pdu.put(Telephony.Mms.DATE, seconds);
        pdu.put(Telephony.Mms.READ, 1);
        Uri mms = mApp.getContentResolver().insert(Telephony.Mms.CONTENT_URI, pdu);
        ContentValues addr = new ContentValues();
        addr.put(Telephony.Mms.Addr.ADDRESS, "5550101");
        addr.put(Telephony.Mms.Addr.TYPE, 137);
        // The sender address is stored as a row under the message's own addr path.
        mApp.getContentResolver().insert(Uri.withAppendedPath(mms, "addr"), addr);
        ContentValues part = new ContentValues();
        part.put(Telephony.Mms.Part.CONTENT_TYPE, contentType);
        // The part has a content type but no data.
        mApp.getContentResolver().insert(Uri.withAppendedPath(mms, "part"), part);
        return mms;
    }

    /** Adds a text part to a stored MMS. */
    private void textPart(Uri mms, String text) {
        ContentValues part = new ContentValues();
        part.put(Telephony.Mms.Part.CONTENT_TYPE, "text/plain");
        part.put(Telephony.Mms.Part.TEXT, text);
        mApp.getContentResolver().insert(Uri.withAppendedPath(mms, "part"), part);
    }

    @Test
    public void aRecycledMmsRowShowsOnlyTheTextOfTheMessageItIsBoundTo() throws Exception {
        AppHost.receivedSms(mApp, "5550101", "See you at noon", 1000000L);
        // At 2000 s this MMS sorts right after the first SMS, at position 1; the 20 SMS that
        // follow push it off screen.
        textPart(receivedMms("image/png", 2000L), "Old photo");
        for (int i = 0; i < 20; i++) {
            AppHost.receivedSms(mApp, "5550101", "Message " + i, 3000000L + i * 1000L);
        }
        receivedMms("image/png", 4000L);
        // The last two rows are an image with no text at 4000 s and one with text at 5000 s, so
        // with 24 rows the last is position 23 and the one before it 22.
        textPart(receivedMms("image/png", 5000L), "New photo");
        ThreadFragment thread = openFirstThread(AppHost.launch());
        int last = thread.mAdapter.getItemCount() - 1;
        com.project.materialmessaging.fragments.holders.MmsHolder row =
                (com.project.materialmessaging.fragments.holders.MmsHolder) thread.mList.findViewHolderForAdapterPosition(last);
        assertEquals("New photo", row.mImageText.getText().toString());
        // Position 1 has no holder, so the first MMS has not yet been bound to any row.
        assertNull(thread.mList.findViewHolderForAdapterPosition(1));

        // A fast scroll binds the row to the old MMS, not shown before, and at once to the
        // photo without text.
        thread.mAdapter.onBindViewHolder(row, 1);
        // The second bind comes before the first bind's background load finishes, so the result
        // from position 1 must not overwrite the row's text.
        thread.mAdapter.onBindViewHolder(row, last - 1);
        AppHost.awaitExecutor();
        AppHost.settle();
        assertEquals("", row.mImageText.getText().toString());
    }

    @Test
    public void anMmsGifIsReadThroughAStreamThatIsClosedAgain() throws Exception {
        AppHost.receivedSms(mApp, "5550101", "See you at noon", 1000000L);
        Uri mms = receivedMms("image/gif", 2000L);
        long partId;
        // Reads back the id of the part just stored, so the stream supplier below can be tied to
        // that part's uri.
        try (Cursor part = mApp.getContentResolver().query(Uri.withAppendedPath(mms, "part"), new String[] {"_id"}, null, null, null)) {
            part.moveToFirst();
            partId = part.getLong(0);
        }
        final byte[] gif = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
        // Each opened stream gets one flag, false when opened and set true on close; the list is
        // copy-on-write because streams may be opened and closed on background threads.
        final java.util.List<Boolean> closed = new java.util.concurrent.CopyOnWriteArrayList<>();
        shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://mms/part/" + partId), () -> {
            // The index is taken before the add, so it names the slot this stream's flag will
            // take.
            final int index = closed.size();
            closed.add(false);
            return new java.io.ByteArrayInputStream(gif) {
                @Override
                public void close() {
                    closed.set(index, true);
                }
            };
        });

        openFirstThread(AppHost.launch());
        AppHost.awaitExecutor();
        AppHost.settle();
        // At least one stream must have been opened, and every one of them closed.
        assertFalse(closed.isEmpty());
        assertFalse(closed.toString(), closed.contains(false));
    }

    @Test
    public void tappingAnMmsVideoPlaysItAndItsLongPressMenuLocksIt() throws Exception {
        AppHost.receivedSms(mApp, "5550101", "See you at noon", 1000000L);
        receivedMms("video/mp4", 2000L);
        Messager messager = AppHost.launch();
        ThreadFragment thread = openFirstThread(messager);
        assertEquals(2, thread.mAdapter.getItemCount());
        // Row 1 is the MMS, which at 2000 s sorts after the SMS at 1000000 ms.
        View bubble = thread.mList.findViewHolderForAdapterPosition(1).itemView;

        bubble.performClick();
        AppHost.settle();
        Intent video = shadowOf(mApp).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video is handed to the player as the uri of its MMS part.
        assertTrue(video.getParcelableExtra(VideoActivity.VIDEO_URI).toString().startsWith("content://mms/part/"));

        bubble.performLongClick();
        AppHost.settle();
        messager.messageContextPopup.performItemClick(5);
        AppHost.settle();
        // Popup position 5 is the entry this test expects to lock the MMS; the lock is checked in
        // the MMS table, not the SMS table.
        assertEquals(1, count(Telephony.Mms.CONTENT_URI, "locked = 1"));
    }

    @Test
    public void tappingAnMmsImageOpensTheGalleryOfTheThreadsImagesAtIt() throws Exception {
        AppHost.receivedSms(mApp, "5550101", "See you at noon", 1000000L);
        receivedMms("image/png", 2000L);
        receivedMms("image/jpeg", 3000L);
        Messager messager = AppHost.launch();
        ThreadFragment thread = openFirstThread(messager);

        // Row 2 is the JPEG at 3000 s, the second of the conversation's two images.
        thread.mList.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppHost.settle();
        AppHost.draw(messager.getWindow().getDecorView());

        ImageGallery gallery = AppHost.fragment(messager, ImageGallery.class);
        assertEquals(2, gallery.mViewPager.getAdapter().getCount());
        // The gallery holds both images and opens at index 1, the tapped one.
        assertEquals(1, gallery.mViewPager.getCurrentItem());
    }
}
