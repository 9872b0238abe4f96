package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The app started as a phone starts it: the application's onCreate, then Messager from the
 * launcher. Also saves a screenshot of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    static Messager launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.project.materialmessaging", Messager.class.getName());
        ActivityController<Messager> controller = Robolectric.buildActivity(Messager.class, launcher).setup();
        settle();
        return controller.get();
    }

    static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static ArrayList<String> texts(View root) {
        ArrayList<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, ArrayList<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void startShowsTheConversationListOfTheProviderAndTheDrawerSettings() throws Exception {
        Application app = AppHost.phone();
        AppHost.contact(app, "Ada Lovelace", "5550101");
        AppHost.receivedSms(app, "5550101", "See you at noon", 1000000L);
        AppHost.receivedSms(app, "5550202", "Running late", 2000000L);

        Messager messager = launch();
        View decor = messager.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) messager.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        ArrayList<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Ada Lovelace"));
        assertTrue(shown.toString(), shown.contains("5550202"));
        assertTrue(shown.toString(), shown.contains("See you at noon"));
        assertTrue(shown.toString(), shown.contains("Running late"));

        screenshot(decor, new File("target/start.png"));

        shadowOf(messager).clickMenuItem(R.id.menu_settings);
        for (int i = 0; i < 10; i++) {
            settle();
            draw(decor);
        }
        assertTrue(messager.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertTrue(texts(decor).contains(messager.getString(R.string.theming)));
    }

    /** Lays out and draws the screen; drawing also moves the drawer's slide on. */
    static Bitmap draw(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void screenshot(View decor, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
