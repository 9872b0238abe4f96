/*
 * Seeds one named contact and two conversations, creates the chooser-target service through
 * Robolectric and asks it for direct-share targets for a SEND filter. Each target must open
 * Messager and carry its conversation's thread id in the extras. Its title is the contact's name,
 * or the bare number when there is no contact.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.service.chooser.ChooserTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** The share sheet asking for direct-share targets: one per conversation, opening it. */
@RunWith(RobolectricTestRunner.class)
public class MaterialChooserTargetServiceTest {

    @Test
    public void everyConversationIsATargetThatOpensIt() throws Exception {
        Application app = AppHost.phone();
        AppHost.contact(app, "Ada Lovelace", "5550101");
        AppHost.receivedSms(app, "5550101", "See you at noon", 1000000L);
        AppHost.receivedSms(app, "5550202", "Running late", 2000000L);

        MaterialChooserTargetService service = Robolectric.buildService(MaterialChooserTargetService.class).create().get();
        List<ChooserTarget> targets = service.onGetChooserTargets(
                new ComponentName("android", "ChooserActivity"), new IntentFilter("android.intent.action.SEND"));

        // Keying by title makes the check independent of target order; two targets with the same
        // title would collapse into one entry and fail the size check.
        HashMap<String, Integer> byName = new HashMap<>();
        for (ChooserTarget target : targets) {
            assertEquals(Messager.class.getName(), target.getComponentName().getClassName());
            byName.put(String.valueOf(target.getTitle()),
                    target.getIntentExtras().getInt("com.project.materialmessaging.THREAD_TO_OPEN"));
        }
        assertEquals(2, byName.size());
        // The address already has a thread in the provider, so getOrCreateThreadId returns that
        // thread's id; it is cast to int because the extra is read with getInt.
        assertEquals((int) Telephony.Threads.getOrCreateThreadId(app, "5550101"), (int) byName.get("Ada Lovelace"));
        assertEquals((int) Telephony.Threads.getOrCreateThreadId(app, "5550202"), (int) byName.get("5550202"));
    }
}
