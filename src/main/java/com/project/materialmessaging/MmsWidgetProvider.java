/*
 * Drives the home screen widget that lists conversations through MmsWidgetService.
 * updateWidget(Context) broadcasts a standard update to this provider, which the framework turns
 * into onUpdate, and onUpdate rebuilds the views of each widget id. notifyDatasetChanged instead
 * broadcasts a custom action that onReceive catches, so the list views already placed reload their
 * data; it also refreshes the unread count. Each rebuilt widget gets the theme background, the
 * list adapter, and tap targets for opening the app, writing a new message, marking threads read
 * and opening a listed conversation.
 */
package com.project.materialmessaging;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;

import com.project.materialmessaging.managers.UnreadManager;
import com.project.materialmessaging.receivers.MarkAsReadReceiver;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ResourceUtils;

public class MmsWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "MmsWidgetProvider";

    /**
     * Handled in onReceive, where it reloads only the list contents and leaves the rest of the
     * views as built.
     */
    public static final String ACTION_NOTIFY_DATASET_CHANGED =
            "com.android.mms.intent.action.ACTION_NOTIFY_DATASET_CHANGED";

    public static void notifyDatasetChanged(Context context) {
        context.sendBroadcast(new Intent(ACTION_NOTIFY_DATASET_CHANGED));
        UnreadManager.sInstance.updateUnread(context);
    }

    private static void updateRemoteViews(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(
                context, MmsWidgetProvider.class));

        // Every placed widget's list is refreshed; with no widget placed, nothing is done.
        if (appWidgetIds.length > 0) {
            // update the list view
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view);
        }
    }

    public static void updateWidget(Context context) {
        Intent intent = new Intent(context, MmsWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, MmsWidgetProvider.class));
        // AppWidgetProvider calls onUpdate for this action only when EXTRA_APPWIDGET_IDS holds at
        // least one id, so with no widget placed the broadcast does nothing.
        if (ids.length > 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        }

        context.sendBroadcast(intent);
    }

    /**
     * Rebuilds one widget's views from scratch and hands them to the widget host.
     */
    private static void updateWidget(Context context, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        //resolve the list background colour from the current theme
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, Preferences.sInstance.getTheme().style());
        // The theme wrapper resolves the attribute to a colour resource, so the background follows
        // the theme chosen in Preferences.
        views.setInt(R.id.list_area, "setBackgroundColor",
                wrapper.getResources().getColor(ResourceUtils.getResIdFromAttribute(wrapper, R.attr.listBackgroundV4)));

        Intent intent = new Intent(context, MmsWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Intent comparison ignores extras, so the intent's own URI is put in its data to make it
        // differ for each widget id. Without this, all widgets would share one adapter binding.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        views.setRemoteAdapter(widgetId, R.id.list_view, intent);

        // Open an existing conversation
        views.setTextViewText(R.id.appwidget_text, context.getString(R.string.widget_title));
        // Both activity PendingIntents use request code 0 with FLAG_UPDATE_CURRENT; they stay
        // separate because the new message intent carries ACTION_SEND.
        PendingIntent clickIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, Messager.class), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.list_area, clickIntent);

        // Create a new message
        views.setOnClickPendingIntent(R.id.new_message,
                PendingIntent.getActivity(context, 0, new Intent(context, Messager.class)
                        .setAction(Intent.ACTION_SEND), PendingIntent.FLAG_UPDATE_CURRENT));

        Intent i = new Intent("com.project.materialmessaging.MARK_AS_READ");
        // The thread id extra carries MarkAsReadReceiver.ALL_THREADS instead of the id of one
        // thread.
        i.putExtra("com.project.materialmessaging.THREAD_ID", MarkAsReadReceiver.ALL_THREADS);

        views.setOnClickPendingIntent(R.id.markread,
                PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Messager.class);

        // Add the Conversation list as the root Activity for this task.
        stackBuilder.addNextIntent(new Intent(context, Messager.class));
        // Add the clicked conversation for the conversation list.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // When a row is tapped, the fill-in intent that row supplies is merged into this template,
        // and it opens on top of the stack built above.
        views.setPendingIntentTemplate(R.id.list_view, pendingIntent);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only the custom action is handled here. Every other action, including the standard
        // update, goes to AppWidgetProvider, which dispatches it to onUpdate.
        if (ACTION_NOTIFY_DATASET_CHANGED.equals(action)) {
            updateRemoteViews(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int i = 0; i < appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];
            updateWidget(context, widgetId);
        }
    }
}
