/*
 * Covers the default-SMS prompt and the messaging permissions through Robolectric's shadows. The
 * first test makes another package the default and clicks the prompt twice: once with the
 * permissions granted, which starts the change-default activity, and once after denying them,
 * which asks for them. The second test denies the permissions before launch, so Messager asks for
 * them at start and shows an empty list. It then grants them and replays the answer to show that
 * the list loads.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;

/**
 * When another app is the default SMS app, the toolbar turns into the "set as default"
 * prompt; tapping it asks the system to change the default, or first asks for the messaging
 * permissions when they are missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DefaultSmsAppTest {

    @Test
    public void promptAsksTheSystemToMakeTheAppDefaultOrForPermissions() throws Exception {
        Application app = AppHost.phone();
        // With another package as the default, Messager shows the set-as-default text, checked
        // just below.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.othersms");

        Messager messager = AppHost.launch();
        assertTrue(messager.mSetAsDefaultText.isShown());
        messager.mSetAsDefaultText.performClick();

        // The click with permissions granted starts the system activity that asks the user to
        // switch the default to this package.
        Intent change = shadowOf(messager).getNextStartedActivity();
        assertEquals("android.provider.Telephony.ACTION_CHANGE_DEFAULT", change.getAction());
        assertEquals(app.getPackageName(), change.getStringExtra("package"));

        // Denying the permissions after the first click makes the second click ask for them
        // instead of starting the change-default activity.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);
        messager.mSetAsDefaultText.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(messager).getLastRequestedPermission();
        assertTrue(Arrays.toString(request.requestedPermissions),
                Arrays.asList(request.requestedPermissions).contains(Manifest.permission.SEND_SMS));
    }

    @Test
    public void grantingTheAskedPermissionsLoadsTheConversationList() throws Exception {
        Application app = AppHost.phone();
        AppHost.receivedSms(app, "5550202", "Running late", 2000000L);
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);

        Messager messager = AppHost.launch();
        // The permissions were denied before launch, so Messager asked for them at start; the same
        // array is granted and replayed below.
        String[] asked = shadowOf(messager).getLastRequestedPermission().requestedPermissions;
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        // Without the permissions the list stays empty, even though the provider holds a message.
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // asked permission reads as granted.
        int[] granted = new int[asked.length];
        messager.onRequestPermissionsResult(1, asked, granted);
        // Settling lets the list reload after the granted result before its count is checked.
        AppHost.settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
