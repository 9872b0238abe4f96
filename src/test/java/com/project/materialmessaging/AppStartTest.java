/*
 * Seeds the contacts and SMS providers with one named contact and two inbox messages from
 * different numbers, then launches Messager as the launcher would and checks the conversation
 * list, the toolbar title and the settings drawer. AppHost.launch settles the main looper before
 * returning, so the list has loaded from the provider before the first assert.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/**
 * The app started as a phone starts it: the application's onCreate, then Messager from the
 * launcher. Also saves a screenshot of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startShowsTheConversationListOfTheProviderAndTheDrawerSettings() throws Exception {
        Application app = AppHost.phone();
        AppHost.contact(app, "Ada Lovelace", "5550101");
        AppHost.receivedSms(app, "5550101", "See you at noon", 1000000L);
        // The two messages come from two addresses, so they form two conversations, which is the
        // count of 2 checked below.
        AppHost.receivedSms(app, "5550202", "Running late", 2000000L);

        Messager messager = AppHost.launch();
        View decor = messager.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(messager.getString(R.string.messages_title), String.valueOf(messager.getSupportActionBar().getTitle()));

        // A number with a contact shows the contact's name, and a number without one shows the
        // number itself.
        ArrayList<String> shown = AppHost.texts(list);
        assertTrue(shown.toString(), shown.contains("Ada Lovelace"));
        assertTrue(shown.toString(), shown.contains("5550202"));
        assertTrue(shown.toString(), shown.contains("See you at noon"));
        assertTrue(shown.toString(), shown.contains("Running late"));

        AppHost.screenshot(decor, new File("target/start.png"));

        // The drawer slides open over several frames, and only drawing moves the slide on, so each
        // round settles the looper and then draws the decor again.
        shadowOf(messager).clickMenuItem(R.id.menu_settings);
        for (int i = 0; i < 10; i++) {
            AppHost.settle();
            AppHost.draw(decor);
        }
        assertTrue(messager.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        // texts keeps only views that are shown, so the theming label counts only once the drawer
        // has opened far enough to show it.
        assertTrue(AppHost.texts(decor).contains(messager.getString(R.string.theming)));
    }
}

