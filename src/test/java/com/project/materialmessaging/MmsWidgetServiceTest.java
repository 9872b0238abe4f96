/*
 * Creates the widget's RemoteViewsService, gets a factory for one widget id and drives it the way
 * a widget host does: onCreate, then onDataSetChanged, then count, row views and item ids. Rows
 * are turned into real views by applying their RemoteViews into a FrameLayout and reading the
 * visible TextViews. The test checks newest-first order by message date and that a row keeps its
 * id when a newer conversation pushes it down.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The home-screen widget's list rows, made over the provider's conversations. */
@RunWith(RobolectricTestRunner.class)
public class MmsWidgetServiceTest {

    @Test
    public void widgetListsTheConversationsNewestFirst() throws Exception {
        Application app = AppHost.phone();
        AppHost.contact(app, "Ada Lovelace", "5550101");
        AppHost.receivedSms(app, "5550101", "See you at noon", 1000000L);
        AppHost.receivedSms(app, "5550202", "Running late", 2000000L);

        RemoteViewsService service = Robolectric.buildService(MmsWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        factory.onCreate();
        // Called after onCreate and before reading, in the same order a widget host uses, and
        // called again below after a new message.
        factory.onDataSetChanged();

        assertEquals(2, factory.getCount());
        ArrayList<String> first = rowTexts(app, factory, 0);
        ArrayList<String> second = rowTexts(app, factory, 1);
        // 5550202's message is dated 2000000, later than Ada's 1000000, so it is row 0; with no
        // contact the number itself is shown.
        assertTrue(first.toString(), first.toString().contains("5550202") && first.toString().contains("Running late"));
        assertTrue(second.toString(), second.toString().contains("Ada Lovelace") && second.toString().contains("See you at noon"));

        // The host keeps rows by their stable ids: Ada's row keeps its id when a newer one pushes it down.
        long ada = factory.getItemId(1);
        // The new conversation is dated 3000000, the newest, so it takes row 0, moves 5550202 to
        // row 1 and Ada to row 2.
        AppHost.receivedSms(app, "5550303", "Lunch?", 3000000L);
        factory.onDataSetChanged();
        assertTrue(rowTexts(app, factory, 2).toString().contains("Ada Lovelace"));
        assertEquals(ada, factory.getItemId(2));
    }

    private static ArrayList<String> rowTexts(Application app, RemoteViewsService.RemoteViewsFactory factory, int position) {
        // apply inflates the RemoteViews into real views in the app's context, with the
        // FrameLayout as their parent.
        View row = factory.getViewAt(position).apply(app, new FrameLayout(app));
        ArrayList<String> texts = new ArrayList<>();
        collect(row, texts);
        return texts;
    }

    /** The texts of the row's visible views (a row made from RemoteViews is not attached, so not "shown"). */
    private static void collect(View view, ArrayList<String> texts) {
        // A hidden view's whole subtree is skipped, so texts inside an invisible or gone container
        // are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
