package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Actions on conversation rows: the long-press popup (J21), multi-select delete (J22), the
 * avatar's contact card (J36).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationRowActionsTest {

    private Application app;

    /** The app's process-wide event bus outlives a test; each test's app starts a fresh one. */

    private Messager start() {
        app = ConversationsFragmentTest.smsPhone();
        read(AppHost.receivedSms(app, "5550101", "Old and read", 1000000L), true);
        AppHost.receivedSms(app, "5550202", "New and unread", 2000000L);
        return AppHost.launch();
    }

    private void read(Uri uri, boolean read) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        app.getContentResolver().update(uri, values, null, null);
    }

    private static ConversationsAdapter.ConversationHolder row(Messager messager, int position) {
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        return (ConversationsAdapter.ConversationHolder) list.findViewHolderForAdapterPosition(position);
    }

    private int unreadCount(String address) {
        Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null,
                "address=? AND read=0", new String[]{address}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private int count(String selection, String... args) {
        Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static ConversationsFragment fragment(Messager messager) {
        for (android.support.v4.app.Fragment f : messager.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationsFragment) {
                return (ConversationsFragment) f;
            }
        }
        throw new AssertionError("no conversation list");
    }

    @Test
    public void longPressPopupMarksReadAndUnreadAndDeletes() throws Exception {
        Messager messager = start();
        row(messager, 0).itemView.findViewById(R.id.top_layer).performLongClick();
        AppHost.settle();
        assertTrue(messager.messageContextPopup.isShowing());
        ConversationsFragmentTest.pick(messager, 0);
        ConversationsFragmentTest.await(() -> unreadCount("5550202") == 0);

        row(messager, 1).itemView.findViewById(R.id.top_layer).performLongClick();
        AppHost.settle();
        ConversationsFragmentTest.pick(messager, 0);
        ConversationsFragmentTest.await(() -> unreadCount("5550101") == 1);

        row(messager, 0).itemView.findViewById(R.id.top_layer).performLongClick();
        AppHost.settle();
        ConversationsFragmentTest.pick(messager, 1);
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment)
                messager.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getSimpleName());
        ((android.app.AlertDialog) confirm.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> count("address=?", "5550202") == 0);
        ConversationsFragmentTest.await(() -> ((RecyclerView) messager.findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        assertEquals(1, count("address=?", "5550101"));
    }

    @Test
    public void multiSelectDeletesOnlyTheSelectedConversations() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_selection_delete);
        AppHost.settle();
        assertEquals(null, messager.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getSimpleName()));

        shadowOf(messager).clickMenuItem(R.id.menu_multi_select);
        AppHost.settle();
        row(messager, 0).itemView.findViewById(R.id.top_layer).performClick();
        AppHost.settle();
        assertTrue(messager.isConversationsShowing());
        assertEquals(View.VISIBLE, row(messager, 0).itemView.findViewById(R.id.selected).getVisibility());
        shadowOf(messager).clickMenuItem(R.id.menu_selection_delete);
        AppHost.settle();
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment)
                messager.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getSimpleName());
        ((android.app.AlertDialog) confirm.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> count("address=?", "5550202") == 0);
        ConversationsFragmentTest.await(() -> ((RecyclerView) messager.findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        assertEquals(1, count("address=?", "5550101"));
    }

    @Test
    public void avatarOpensTheContactCardOrOffersToAddTheNumber() throws Exception {
        Messager messager = start();
        AppHost.contact(app, "Ada Lovelace", "5550101");
        fragment(messager).onRefresh();
        ConversationsFragmentTest.await(() -> row(messager, 1) != null && "Ada Lovelace".equals(row(messager, 1).name.getText().toString()));

        row(messager, 0).contactImage.performClick();
        ConversationsFragmentTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        android.content.Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, add.getAction());
        assertEquals("tel:5550202", add.getData().toString());

        row(messager, 1).contactImage.performClick();
        ConversationsFragmentTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(android.provider.ContactsContract.QuickContact.ACTION_QUICK_CONTACT,
                shadowOf(app).getNextStartedActivity().getAction());
    }
}
