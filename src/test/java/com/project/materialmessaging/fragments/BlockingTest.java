/*
 * Feeds hand-built SMS-DELIVER PDUs straight into MainSmsReceiver and reads the SMS inbox to see
 * which were kept. Each test launches Messager on a phone holding one conversation from 5550202,
 * adds a block rule through the conversation list's dialogs or row popup, checks that matching
 * messages are dropped while near misses get through, then removes the rule from the menu and
 * checks that the same message now arrives. A dropped message leaves no row to wait for, so those
 * cases wait on ConversationsFragmentTest.executorIdle instead.
 */
package com.project.materialmessaging.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.project.materialmessaging.AppHost;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.FirewalledMessage;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapter;
import com.project.materialmessaging.receivers.MainSmsReceiver;
import com.project.materialmessaging.utils.BlacklistUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The message firewall (block by text) and the blacklist (block by sender): managed from the
 * conversation list's menu and row popup, enforced on an incoming SMS_DELIVER.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockingTest {

    /**
     * Set by start; every helper that delivers or counts uses it, so start must run first.
     */
    private Application app;

    /** A GSM SMS-DELIVER PDU with a UCS-2 body, as the radio hands it over. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: seven for 5550101.
        out.write(from.length());
        out.write(0x81);
        // Digits are packed two per byte with each pair swapped and an odd count padded with F:
        // 5550101 becomes 5550101F and is written as 0x55, 0x05, 0x01, 0xF1. Each digit must parse
        // as hex, so a leading plus sign would throw.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        byte[] scts = {0x62, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00};
        out.write(scts, 0, scts.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length is one byte holding the UTF-16 byte count, 18 for "Let me in", so a body must
        // stay within 255 bytes.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private void deliver(String from, String body) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        // The extras are the ones an SMS_DELIVER broadcast carries; the 3gpp format makes the PDU
        // be read as GSM.
        intent.putExtra("pdus", new Object[]{pdu(from, body)});
        intent.putExtra("format", "3gpp");
        // Called directly, so the receiver runs on the test thread with no broadcast.
        new MainSmsReceiver().onReceive(app, intent);
    }

    private int count(String address, String body) {
        return AppHost.count(app, Telephony.Sms.Inbox.CONTENT_URI, "address=? AND body=?", address, body);
    }

    /** Delivers an SMS expected to be dropped, and waits until the app has handled it. */
    private void deliverAndSettle(String from, String body) throws Exception {
        deliver(from, body);
        ConversationsFragmentTest.executorIdle();
    }

    private Messager start() {
        app = ConversationsFragmentTest.smsPhone();
        // One received message gives a conversation row at position 0 for the blacklist test's
        // long press.
        AppHost.receivedSms(app, "5550202", "Hi", 2000000L);
        return AppHost.launch();
    }

    @Test
    public void firewallAddedFromTheMenuDropsExactTextOnlyAndCanBeRemoved() throws Exception {
        Messager messager = start();
        shadowOf(messager).clickMenuItem(R.id.menu_firewall);
        AppHost.settle();
        AlertDialog list = ConversationsFragmentTest.awaitDialog(null);
        list.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        AlertDialog add = ConversationsFragmentTest.awaitDialog(list);
        firstEditText(add).setText("WIN A PRIZE");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rule is stored after the click returns, so the test polls the stored count.
        ConversationsFragmentTest.await(() -> FirewalledMessage.count(FirewalledMessage.class) == 1);
        AppHost.settle();
        AlertDialog reopened = ConversationsFragmentTest.awaitDialog(add);
        assertTrue(rows(reopened.getListView()).contains("WIN A PRIZE"));

        deliverAndSettle("5550101", "WIN A PRIZE");
        assertEquals(0, count("5550101", "WIN A PRIZE"));
        // Matching is by exact text: the same words in lower case still reach the inbox.
        deliver("5550101", "win a prize");
        ConversationsFragmentTest.await(() -> count("5550101", "win a prize") == 1);

        // Clicking the rule's row asks for confirmation; the latest dialog is that prompt.
        click(reopened.getListView(), 0);
        AppHost.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> FirewalledMessage.count(FirewalledMessage.class) == 0);
        deliver("5550101", "WIN A PRIZE");
        ConversationsFragmentTest.await(() -> count("5550101", "WIN A PRIZE") == 1);
    }

    /** The rows a list dialog shows, as its adapter draws them. */
    static java.util.ArrayList<String> rows(android.widget.ListView list) {
        // Each row is built fresh with no view to reuse, and its text comes from the first
        // TextView found depth first; a row without one would throw.
        java.util.ArrayList<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView text = (android.widget.TextView) find(row, android.widget.TextView.class);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    static void click(android.widget.ListView list, int position) {
        // The position is also passed as the row id, so listeners see the same number either way.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static EditText firstEditText(AlertDialog dialog) {
        return (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, and null means no
     * match anywhere below.
     */
    static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blacklistFromTheRowPopupDropsThatSenderUntilRemovedInTheMenu() throws Exception {
        Messager messager = start();
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        ConversationsAdapter.ConversationHolder row =
                (ConversationsAdapter.ConversationHolder) list.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.top_layer).performLongClick();
        AppHost.settle();
        // The popup entry at index 2 is the one that, as the assertion shows, blacklists the row's
        // sender.
        ConversationsFragmentTest.pick(messager, 2);
        assertTrue(BlacklistUtils.isBlacklisted("5550202"));

        deliverAndSettle("5550202", "Let me in");
        assertEquals(0, count("5550202", "Let me in"));
        deliver("5550303", "Let me in");
        ConversationsFragmentTest.await(() -> count("5550303", "Let me in") == 1);

        shadowOf(messager).clickMenuItem(R.id.menu_blacklist);
        AppHost.settle();
        AlertDialog manage = ConversationsFragmentTest.awaitDialog(null);
        // The manage dialog lists exactly the one blocked number.
        assertEquals("[5550202]", rows(manage.getListView()).toString());
        click(manage.getListView(), 0);
        AppHost.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationsFragmentTest.await(() -> !BlacklistUtils.isBlacklisted("5550202"));
        deliver("5550202", "Let me in");
        ConversationsFragmentTest.await(() -> count("5550202", "Let me in") == 1);
        // The sender that got through was never added to the list.
        assertFalse(BlacklistUtils.isBlacklisted("5550303"));
    }
}
