/*
 * Starts Messager with intents sent by other apps (SENDTO on an sms: number with a body, VIEW of a
 * thread uri, and a shared plain-text SEND) and checks what the thread page shows. The helper open
 * builds the activity, settles and draws it a few times, asserts that the pager is on the thread
 * page and returns the visible texts of the ThreadFragment. It also keeps the activity in a field
 * so that a test can look at the whole window.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.project.materialmessaging.fragments.ThreadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Intents other apps send to Messager (SENDTO sms: with a body, VIEW of a thread). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagerIntentsTest {

    /**
     * Set by open, so a test can look past the thread page at the whole window.
     */
    private Messager mMessager;

    /** Opens Messager with the intent and returns the texts its thread page shows. */
    private ArrayList<String> open(Intent intent) {
        Messager messager = mMessager = Robolectric.buildActivity(Messager.class, intent).setup().get();
        // Five rounds of settling and drawing give layout and the pager time to finish; texts
        // counts only shown views, so anything not laid out yet would be missed.
        for (int i = 0; i < 5; i++) {
            AppHost.settle();
            AppHost.draw(messager.getWindow().getDecorView());
        }
        // Page 1 of the pager is the thread page; staying on page 0 would mean the intent left the
        // app on the conversation list.
        assertEquals(1, messager.mMainViewPager.getCurrentItem());
        return AppHost.texts(AppHost.fragment(messager, ThreadFragment.class).getView());
    }

    @Test
    public void sendToSmsNumberOpensComposeWithTheBodyAndRecipient() throws Exception {
        Application app = AppHost.phone();
        AppHost.contact(app, "Ada Lovelace", "5550101");

        ArrayList<String> shown = open(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:5550101"))
                .putExtra("sms_body", "Meet at six"));

        assertTrue(shown.toString(), shown.contains("Meet at six"));
        // The recipient's name is searched across the whole window and inside longer strings,
        // since it may appear outside the thread fragment.
        ArrayList<String> screen = AppHost.texts(mMessager.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.toString().contains("Ada Lovelace"));
    }

    @Test
    public void viewOfAThreadUriOpensThatThread() throws Exception {
        Application app = AppHost.phone();
        AppHost.receivedSms(app, "5550202", "Running late", 2000000L);
        AppHost.receivedSms(app, "5550303", "Other news", 3000000L);
        // The address already has a thread, so this returns its id, which is appended to the
        // threads uri to form the VIEW target.
        long threadId = Telephony.Threads.getOrCreateThreadId(app, "5550202");

        ArrayList<String> shown = open(new Intent(Intent.ACTION_VIEW,
                Uri.withAppendedPath(Telephony.Threads.CONTENT_URI, Long.toString(threadId))));

        assertTrue(shown.toString(), shown.toString().contains("Running late"));
        // The second number's message belongs to another thread, so its text must not appear on
        // this page.
        assertTrue(shown.toString(), !shown.toString().contains("Other news"));
    }

    @Test
    public void sharedTextOpensANewMessageWithIt() throws Exception {
        AppHost.phone();

        // A plain-text SEND names no recipient, so only its text is checked on the new-message
        // page.
        ArrayList<String> shown = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this"));

        assertTrue(shown.toString(), shown.contains("Look at this"));
    }
}
