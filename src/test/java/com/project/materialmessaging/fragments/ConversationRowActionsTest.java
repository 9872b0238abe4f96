/*
 * Runs on Messager with two conversations, from 5550202 at row 0 and 5550101 at row 1, and checks
 * row actions against the SMS provider and the list's adapter. The long-press popup's first entry
 * leaves 5550202's conversation read and 5550101's with one unread message, and its second deletes
 * after a ConfirmFragment prompt; multi-select marks a row instead of opening it and deletes only
 * what is marked, with no prompt when nothing is; the avatar offers to add an unknown number or
 * opens the card of a known contact.
 */
package com.project.materialmessaging.fragments;

import static com.project.materialmessaging.fragments.ConversationsFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Actions on conversation rows: the long-press popup, multi-select delete, the avatar's
 * contact card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationRowActionsTest {

    private Application app;

    /**
     * The field is set before the conversations are made, so every count below queries this phone.
     */
    private Messager start() {
        app = ConversationsFragmentTest.smsPhone();
        return ConversationsFragmentTest.twoConversations(app);
    }

    private int count(String selection, String... args) {
        return AppHost.count(app, Telephony.Sms.CONTENT_URI, selection, args);
    }

    @Test
    public void longPressPopupMarksReadAndUnreadAndDeletes() throws Exception {
        Messager messager = start();
        row(messager, 0).itemView.findViewById(R.id.top_layer).performLongClick();
        AppHost.settle();
        assertTrue(messager.messageContextPopup.isShowing());
        ConversationsFragmentTest.pick(messager, 0);
        // The popup acts after the click returns, so each check polls the provider.
        ConversationsFragmentTest.await(() -> count("address=? AND read=0", "5550202") == 0);

        row(messager, 1).itemView.findViewById(R.id.top_layer).performLongClick();
        AppHost.settle();
        ConversationsFragmentTest.pick(messager, 0);
        // The same first entry on the other row ends with one unread message from 5550101.
        ConversationsFragmentTest.await(() -> count("address=? AND read=0", "5550101") == 1);

        row(messager, 0).itemView.findViewById(R.id.top_layer).performLongClick();
        AppHost.settle();
        ConversationsFragmentTest.pick(messager, 1);
        AppHost.dialog(messager, ConfirmFragment.class).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> count("address=?", "5550202") == 0);
        // Deleting must also shrink the list to one row, not just the provider.
        ConversationsFragmentTest.await(() -> ((RecyclerView) messager.findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        assertEquals(1, count("address=?", "5550101"));
    }

    @Test
    public void multiSelectDeletesOnlyTheSelectedConversations() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_selection_delete);
        AppHost.settle();
        // With nothing selected, delete shows no confirmation.
        assertEquals(null, messager.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getSimpleName()));

        shadowOf(messager).clickMenuItem(R.id.menu_multi_select);
        AppHost.settle();
        row(messager, 0).itemView.findViewById(R.id.top_layer).performClick();
        AppHost.settle();
        // In multi-select a click selects the row instead of opening its thread, so the list stays
        // on screen.
        assertTrue(messager.isConversationsShowing());
        assertEquals(View.VISIBLE, row(messager, 0).itemView.findViewById(R.id.selected).getVisibility());
        shadowOf(messager).clickMenuItem(R.id.menu_selection_delete);
        AppHost.settle();
        AppHost.dialog(messager, ConfirmFragment.class).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> count("address=?", "5550202") == 0);
        ConversationsFragmentTest.await(() -> ((RecyclerView) messager.findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        assertEquals(1, count("address=?", "5550101"));
    }

    @Test
    public void avatarOpensTheContactCardOrOffersToAddTheNumber() throws Exception {
        Messager messager = start();
        AppHost.contact(app, "Ada Lovelace", "5550101");
        // The contact is added after launch, so a refresh is needed before row 1 shows the name.
        AppHost.fragment(messager, ConversationsFragment.class).onRefresh();
        ConversationsFragmentTest.await(() -> row(messager, 1) != null && "Ada Lovelace".equals(row(messager, 1).name.getText().toString()));

        row(messager, 0).contactImage.performClick();
        // The start may come after the click returns, so the test waits until one is recorded
        // before taking it.
        ConversationsFragmentTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        android.content.Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, add.getAction());
        // The unknown number goes in as a tel: URI.
        assertEquals("tel:5550202", add.getData().toString());

        row(messager, 1).contactImage.performClick();
        ConversationsFragmentTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(android.provider.ContactsContract.QuickContact.ACTION_QUICK_CONTACT,
                shadowOf(app).getNextStartedActivity().getAction());
    }
}
