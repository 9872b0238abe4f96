package com.project.materialmessaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import stubs.providers.ContactsProviderStub;

/**
 * Puts data into the phone's providers, and launches and looks at the app's screens.
 */
public final class AppHost {

    /** The app, on the phone TestMaterialMessagingApp sets up before the app's onCreate. */
    public static Application phone() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts one SMS into the provider's inbox and returns its uri. */
    public static Uri receivedSms(Context context, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.READ, 0);
        return context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }

    public static long contact(Context context, String name, String number) {
        return ContactsProviderStub.addContact(context.getContentResolver(), name, number);
    }

    public static Messager launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.project.materialmessaging", Messager.class.getName());
        ActivityController<Messager> controller = Robolectric.buildActivity(Messager.class, launcher).setup();
        settle();
        return controller.get();
    }

    public static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static ArrayList<String> texts(View root) {
        ArrayList<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, ArrayList<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Lays out and draws the screen; drawing also moves the drawer's slide on. */
    public static Bitmap draw(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Ends the test's "process": each test is a fresh process on a phone, but the sandbox keeps
     * library statics between tests, and the default EventBus would still hold the subscribers
     * that the next test's MaterialMessagingApp.onCreate registers again (EventBusException).
     * Call it from an @After of every test class whose tests start the app.
     */
    public static void endProcess() throws Exception {
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static void screenshot(View decor, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
