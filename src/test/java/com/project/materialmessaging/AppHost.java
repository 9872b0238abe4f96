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

    /** The text of the last SMS handed to the radio (whole, or its first part), or null. */
    public static String lastSentSms() {
        org.robolectric.shadows.ShadowSmsManager radio = shadowOf(android.telephony.SmsManager.getDefault());
        // A multipart record wins over a single-part one when both are set.
        // TestMaterialMessagingApp clears both, so a test that sent a long text and then a short
        // one still reads the long one.
        if (radio.getLastSentMultipartTextMessageParams() != null) {
            return radio.getLastSentMultipartTextMessageParams().getParts().get(0);
        }
        return radio.getLastSentTextMessageParams() == null ? null : radio.getLastSentTextMessageParams().getText();
    }

    /** Puts one SMS into the provider's inbox and returns its uri. */
    public static Uri receivedSms(Context context, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        // READ 0 stores the row as unread, as an arriving SMS would be.
        values.put(Telephony.Sms.READ, 0);
        return context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }

    /**
     * Adds the contact through ContactsProviderStub. This makes the app show the name instead of
     * the number for that address.
     */
    public static long contact(Context context, String name, String number) {
        return ContactsProviderStub.addContact(context.getContentResolver(), name, number);
    }

    /**
     * setup() runs create, start, resume and visible. settle() then lets executor results posted
     * to the main thread reach the screen.
     */
    public static Messager launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.project.materialmessaging", Messager.class.getName());
        ActivityController<Messager> controller = Robolectric.buildActivity(Messager.class, launcher).setup();
        settle();
        return controller.get();
    }

    /**
     * 20 rounds, each a real 50 ms sleep for background threads and then 100 ms of paused looper
     * time. That is about 1 s of wall time and 2 s of looper time in all.
     */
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

    /** Runs the main looper until the condition holds, for at most 30 seconds (executor work). */
    public static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock because the looper's clock is paused and moves only by
        // idleFor. A condition that is already true returns without any idling.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            // The sleep lets pool threads run; idleFor then delivers what they posted to the main
            // thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Waits until every task handed to the app's shared executor has ended, for at most 30
     * seconds.
     */
    public static void awaitExecutor() throws Exception {
        // This cast holds only once TestMaterialMessagingApp.endLastProcess has put a CountingPool
        // in place.
        final CountingPool pool = (CountingPool) com.project.materialmessaging.managers.ExecutorManager.mExecutor;
        await("executor idle", pool::done);
    }

    /**
     * A cached pool as ExecutorManager makes it that counts each task from its hand-over to its
     * end. A cached pool's queue is always empty and its active count misses a task handed to an
     * idle worker until the worker begins it, so neither tells that the work is done.
     */
    public static final class CountingPool extends java.util.concurrent.ThreadPoolExecutor {

        /**
         * Tasks handed over and not yet ended.
         */
        private final java.util.concurrent.atomic.AtomicInteger mUnfinished = new java.util.concurrent.atomic.AtomicInteger();

        public CountingPool() {
            super(0, Integer.MAX_VALUE, 60L, java.util.concurrent.TimeUnit.SECONDS,
                    new java.util.concurrent.SynchronousQueue<Runnable>());
        }

        /**
         * The count goes up before the hand-over. Counting after it would leave a moment where a
         * handed-over task is uncounted, so done() could read 0 too early.
         */
        @Override
        public void execute(Runnable task) {
            mUnfinished.incrementAndGet();
            try {
                super.execute(task);
            } catch (RuntimeException e) {
                // A rejected task never runs and never reaches afterExecute. The count is undone
                // here, or done() would stay false for good.
                mUnfinished.decrementAndGet();
                throw e;
            }
        }

        /**
         * This runs on the worker after the task, even when the task threw, so a failing task is
         * still taken off the count.
         */
        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            mUnfinished.decrementAndGet();
        }

        /** True when every task handed over so far has ended. */
        public boolean done() {
            return mUnfinished.get() == 0;
        }
    }

    /** Counts the provider rows under uri that match selection. */
    public static int count(Context context, Uri uri, String selection, String... args) {
        // A null projection selects all columns. A null cursor counts as 0 rows.
        android.database.Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The activity's fragment of the given type. */
    public static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        // Returns the first match in the manager's order. It throws rather than returning null.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The alert dialog of the dialog fragment shown under its class's simple name, or null. */
    public static android.app.AlertDialog dialog(android.support.v4.app.FragmentActivity activity,
            Class<? extends android.support.v4.app.DialogFragment> type) {
        android.support.v4.app.DialogFragment fragment = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment == null ? null : (android.app.AlertDialog) fragment.getDialog();
    }

    public static ArrayList<String> texts(View root) {
        ArrayList<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, ArrayList<String> texts) {
        // isShown needs this view and every ancestor to be visible and attached. Hidden views and
        // trees outside a window add nothing, while their children are still walked.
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
        // 720x1280 px is 360x640 dp at xhdpi's factor of 2, the qualifiers the screen tests set.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void screenshot(View decor, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            draw(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
