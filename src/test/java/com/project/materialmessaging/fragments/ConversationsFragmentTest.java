/*
 * Tests the conversation list page of Messager and also holds static helpers that the other
 * fragment tests share. The helpers cover a dual-SIM phone that can send SMS (smsPhone), tapping
 * rows of the context popup (pick), reading the first SIM's last send (lastSentTo), and polling
 * for background results (await, awaitDialog, executorIdle). Tests seed the SMS provider through
 * AppHost before launch, so the list loads from real provider rows. They then drive views and poll
 * the provider, adapters or dialogs. Every wait runs through await, which settles the main looper
 * between checks and fails after 10 seconds.
 */
package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapter;
import com.project.materialmessaging.utils.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * The conversation list (page 0 of Messager): browsing, opening a thread, a new message, search,
 * pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationsFragmentTest {

    /**
     * Set by start(), or directly by tests that seed their own messages, and used for provider
     * counts and contact inserts.
     */
    private Application app;

    /**
     * A phone whose radio can send SMS: two SIMs, so the app sends through the SmsManager of the
     * first one's subscription (the default SmsManager needs the system's SMS service).
     */
    static Application smsPhone() {
        Application app = AppHost.phone();
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        // Both SMS-capable flags are set on the shadow TelephonyManager, so the app treats the
        // device as able to send texts.
        shadowOf(telephony).setIsSmsCapable(true);
        shadowOf(telephony).setDeviceSmsCapable(true);
        // Two subscriptions with ids 1 and 2, in slots 0 and 1; lastSentTo reads the SmsManager of
        // id 1 to match.
        shadowOf(app.getSystemService(android.telephony.SubscriptionManager.class)).setActiveSubscriptionInfos(
                org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        return app;
    }

    /** The number the first SIM's radio was last asked to send a text to, or null. */
    static String lastSentTo() {
        // If the radio has recorded a multipart send, that destination is returned even when a
        // single-part send was also recorded. With neither recorded, the result is null.
        org.robolectric.shadows.ShadowSmsManager radio = shadowOf(android.telephony.SmsManager.getSmsManagerForSubscriptionId(1));
        if (radio.getLastSentMultipartTextMessageParams() != null) {
            return radio.getLastSentMultipartTextMessageParams().getDestinationAddress();
        }
        return radio.getLastSentTextMessageParams() == null ? null : radio.getLastSentTextMessageParams().getDestinationAddress();
    }

    /** Picks an entry of the shown context popup as a tap on its row does. */
    static void pick(Messager messager, int position) {
        // A list that has not been laid out has no child views. Measuring it 600 px wide (up to
        // 1200 high) and laying it out lets getChildAt(position) return the real row.
        android.widget.ListView list = messager.messageContextPopup.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        // The position doubles as the row id passed to the click listener.
        list.performItemClick(list.getChildAt(position), position, position);
        AppHost.settle();
    }

    /** Waits for a shown alert dialog other than the given one (shown after background work). */
    static android.app.AlertDialog awaitDialog(android.app.Dialog notThis) throws Exception {
        // All three checks must hold: a dialog exists, it is not notThis, and it is showing; the
        // cast in the return assumes it is an AlertDialog.
        await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != notThis
                && org.robolectric.shadows.ShadowAlertDialog.getLatestDialog().isShowing());
        return (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
    }

    /** Waits until the app's executor has run every task handed to it. */
    static void executorIdle() throws Exception {
        // The cast holds only while AppHost has installed its CountingPool as
        // ExecutorManager.mExecutor.
        final AppHost.CountingPool executor =
                (AppHost.CountingPool) com.project.materialmessaging.managers.ExecutorManager.mExecutor;
        // the main thread's work that finished tasks post may hand over more, so idle must hold
        // over several looks
        for (int quiet = 0; quiet < 3; quiet++) {
            await(executor::done);
            AppHost.settle();
            if (!executor.done()) {
                quiet = -1;
            }
        }
    }

    private Messager start() {
        app = smsPhone();
        return twoConversations(app);
    }

    /** Launches the list over two conversations: 5550101's, read, and 5550202's, newer and unread. */
    static Messager twoConversations(Application app) {
        // The first thread is marked READ = 1 through an update. The second keeps the provider's
        // unread state and has the later time (2,000,000 against 1,000,000), so it sorts first.
        android.content.ContentValues read = new android.content.ContentValues();
        read.put(Telephony.Sms.READ, 1);
        app.getContentResolver().update(AppHost.receivedSms(app, "5550101", "Old and read", 1000000L), read, null, null);
        AppHost.receivedSms(app, "5550202", "New and unread", 2000000L);
        return AppHost.launch();
    }

    /**
     * Returns null when no view holder is bound at that position, for example before layout.
     */
    static ConversationsAdapter.ConversationHolder row(Messager messager, int position) {
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        return (ConversationsAdapter.ConversationHolder) list.findViewHolderForAdapterPosition(position);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before every settle, so a condition that is already true costs
        // no looper work. After 10,000 ms the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            AppHost.settle();
        }
    }

    @Test
    public void browseShowsNewestFirstAndUnreadInMediumType() throws Exception {
        Messager messager = start();
        // Newest first, so row 0 belongs to 5550202 and row 1 to 5550101.
        ConversationsAdapter.ConversationHolder first = row(messager, 0);
        ConversationsAdapter.ConversationHolder second = row(messager, 1);
        assertEquals("5550202", first.name.getText().toString());
        assertEquals("New and unread", first.snippet.getText().toString());
        assertEquals("5550101", second.name.getText().toString());
        // The unread row's name uses the medium typeface, and the read row's name must not.
        assertEquals(FontUtils.getMedium(messager), first.name.getTypeface());
        assertFalse(FontUtils.getMedium(messager).equals(second.name.getTypeface()));
    }

    @Test
    public void tappingARowOpensItsThreadAndBackMarksItRead() throws Exception {
        Messager messager = start();
        // The click goes to the row's top_layer view.
        row(messager, 0).itemView.findViewById(R.id.top_layer).performClick();
        AppHost.settle();
        assertTrue(messager.isThreadShowing());
        assertTrue(AppHost.texts(messager.getWindow().getDecorView()).contains("New and unread"));

        messager.onBackPressed();
        AppHost.settle();
        assertTrue(messager.isConversationsShowing());
        // Leaving the thread marks it read in the background, so the test polls until no unread
        // row from 5550202 remains.
        await(() -> AppHost.count(app, Telephony.Sms.CONTENT_URI, "address=? AND read=0", "5550202") == 0);
    }

    @Test
    public void newMessageButtonOpensRecipientsAndSendsToTheTypedNumber() throws Exception {
        Messager messager = start();
        messager.findViewById(R.id.add_new_message).performClick();
        AppHost.settle();
        assertTrue(messager.isThreadShowing());
        assertEquals(View.VISIBLE, messager.mChips.getVisibility());

        // The trailing comma completes the typed number as a chip, so exactly one recipient is
        // expected.
        messager.mChips.setText("5550303,");
        assertEquals(1, messager.mChips.getSortedRecipients().length);
        ((android.widget.EditText) messager.findViewById(R.id.thread_message_editor)).setText("Hello there");
        messager.findViewById(R.id.button_send_message).performClick();

        // type<>1 excludes inbox rows, so the count only sees the app's own outgoing copy.
        // lastSentTo then confirms that the text reached subscription 1's radio.
        await(() -> AppHost.count(app, Telephony.Sms.CONTENT_URI, "address=? AND body=? AND type<>1", "5550303", "Hello there") == 1);
        await(() -> "5550303".equals(lastSentTo()));
    }

    @Test
    public void searchListsMatchingMessagesAndOpensTheThread() throws Exception {
        Messager messager = start();
        android.view.MenuItem item = shadowOf(messager).getOptionsMenu().findItem(R.id.menu_search);
        android.support.v4.view.MenuItemCompat.expandActionView(item);
        android.support.v7.widget.SearchView search =
                (android.support.v7.widget.SearchView) android.support.v4.view.MenuItemCompat.getActionView(item);
        RecyclerView results = (RecyclerView) messager.findViewById(R.id.searchlist);
        // Added after launch but before the query, so search must read the provider when the query
        // runs.
        AppHost.receivedSms(app, "5550303", "Let's meet at the café", 3000000L);
        // "the café" matches only the new message, including its non-ASCII letter. "unread" then
        // matches only "New and unread", because "Old and read" does not contain it.
        search.setQuery("the café", false);
        AppHost.settle();
        await(() -> results.getAdapter().getItemCount() == 1);

        search.setQuery("unread", false);
        AppHost.settle();
        await(() -> results.getAdapter().getItemCount() == 1);
        // Drawing binds the result rows, so their texts can be read.
        AppHost.draw(messager.getWindow().getDecorView());
        assertTrue(AppHost.texts(results).toString(), AppHost.texts(results).toString().contains("New and unread"));

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(messager::isThreadShowing);
    }

    /**
     * Draws first so the row is bound, and returns null when no holder exists at that position.
     */
    private static String name(Messager messager, int position) {
        AppHost.draw(messager.getWindow().getDecorView());
        ConversationsAdapter.ConversationHolder holder = row(messager, position);
        return holder == null ? null : holder.name.getText().toString();
    }

    @Test
    public void rowsFollowAThreadDeletedWhileAnotherGetsANewMessage() throws Exception {
        // Four threads with rising times put 5550101 at the top and 5550404 at position 3.
        app = smsPhone();
        AppHost.receivedSms(app, "5550404", "Fourth", 1000000L);
        AppHost.receivedSms(app, "5550303", "Third", 2000000L);
        AppHost.receivedSms(app, "5550202", "Second", 3000000L);
        AppHost.receivedSms(app, "5550101", "First", 4000000L);
        Messager messager = AppHost.launch();
        // Row 3 showing 5550404 means the whole list is loaded and bound.
        await(() -> "5550404".equals(name(messager, 3)));

        // The newest thread is deleted and the third gets a message; one reload sees both.
        app.getContentResolver().delete(Telephony.Sms.CONTENT_URI, "address=?", new String[]{"5550101"});
        // The third thread's new message at 5,000,000 is now the newest, so it must move to the
        // top.
        AppHost.receivedSms(app, "5550303", "Third again", 5000000L);
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        // The count falls from 4 to 3 after the delete. The extra settles let the reordered rows
        // bind, and the expected order is 5550303, 5550202, 5550404.
        await(() -> list.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 4; i++) {
            AppHost.settle();
        }
        assertEquals("5550303", name(messager, 0));
        assertEquals("5550202", name(messager, 1));
        assertEquals("5550404", name(messager, 2));
    }

    @Test
    public void pullToRefreshReloadsContactNamesAndExplainsOnce() throws Exception {
        Messager messager = start();
        // The contact is added after launch, so only the refresh can bring its name into the row
        // for 5550202.
        AppHost.contact(app, "Ada Lovelace", "5550202");
        AppHost.fragment(messager, ConversationsFragment.class).onRefresh();
        await(() -> row(messager, 0) != null && "Ada Lovelace".equals(row(messager, 0).name.getText().toString()));
        // The first refresh shows a notice with the contact_info_refresh text.
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(AppHost.texts(notice.getWindow().getDecorView()).contains(messager.getString(R.string.contact_info_refresh)));

        notice.dismiss();
        // A second refresh after dismissing must not show the notice again: the latest dialog
        // stays the same object and the list still has two rows.
        AppHost.fragment(messager, ConversationsFragment.class).onRefresh();
        for (int i = 0; i < 4; i++) {
            AppHost.settle();
        }
        assertEquals(2, ((RecyclerView) messager.findViewById(R.id.list)).getAdapter().getItemCount());
        assertTrue(notice == org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

}
