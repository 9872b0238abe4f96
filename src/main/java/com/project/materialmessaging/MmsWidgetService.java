/*
 * Serves the rows of a home-screen conversation list widget and refreshes the widget's unread
 * badge. RemoteViewsService hands each widget an MmsFactory built from the widget id in the
 * intent. On each onDataSetChanged the factory closes its old cursor, queries the threads that
 * have messages (newest first) and counts the unread ones, then pushes the badge count through a
 * partial widget update. getViewAt moves the shared cursor to a row, builds a MessageThread from
 * it through the conversations cache and renders sender, time, snippet, draft, error and unread
 * markers into one of two layouts chosen by the widget color preference. The row is tagged with a
 * fill-in intent that opens that thread.
 */
package com.project.materialmessaging;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapterWithCallbacks;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.DraftsManager;
import com.project.materialmessaging.utils.Emoji;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.TimeFormat;

public class MmsWidgetService extends RemoteViewsService {
    /**
     * Newest-first order for the thread query, so row 0 is the most recent conversation.
     */
    public static final String DEFAULT_SORT_ORDER = "date DESC";

    /**
     * One bold span instance shared by every row that getViewAt renders as unread.
     */
    public static final StyleSpan STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MmsFactory(getApplicationContext(), intent);
    }

    /**
     * Holds one cursor per widget; getCount, getItemId and getViewAt all read it by position, and
     * onDataSetChanged replaces it.
     */
    static class MmsFactory implements RemoteViewsFactory {
        private final Context mContext;
        private final int mAppWidgetId;
        private final AppWidgetManager mAppWidgetManager;

        /**
         * Starts as a DummyCursor so the list host can call getCount and getViewAt before the
         * first onDataSetChanged has run a real query.
         */
        private Cursor mConversationCursor = new DummyCursor();
        /**
         * Set by queryUnreadCount in onDataSetChanged and read only by onLoadComplete for the
         * badge.
         */
        private int mUnreadConvCount;

        /**
         * Static, so every factory shares these colors; getViewAt reloads all four on each call
         * from whichever palette the current widget color preference selects.
         */
        private static int SENDERS_TEXT_COLOR_READ;
        private static int SENDERS_TEXT_COLOR_UNREAD;
        private static int SUBJECT_TEXT_COLOR_READ;
        private static int SUBJECT_TEXT_COLOR_UNREAD;

        public MmsFactory(Context c, Intent intent) {
            mContext = c;
            // Falls back to INVALID_APPWIDGET_ID when the launching intent carries no widget id;
            // onLoadComplete later updates whatever id is stored here.
            mAppWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        }

        /**
         * Return the number of items in the List
         *
         * @see android.widget.RemoteViewsService.RemoteViewsFactory#getCount()
         */
        @Override
        public int getCount() {
            return mConversationCursor == null ? 0 : mConversationCursor.getCount();
        }

        /**
         * The row's thread id (the cursor's _id), so ids stay with their threads as hasStableIds
         * reports.
         *
         * @see android.widget.RemoteViewsService.RemoteViewsFactory#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            mConversationCursor.moveToPosition(position);
            return mConversationCursor.getLong(0);
        }

        /**
         * Layout shown while an item is being loaded.
         */
        @Override
        public RemoteViews getLoadingView() {
            // Picks the loading layout that matches the palette getViewAt will use, so the
            // placeholder and the finished row share a look.
            return new RemoteViews(mContext.getPackageName(), Preferences.sInstance.widgetColor()
                    ? R.layout.mms_list_theme_loading : R.layout.mms_list_loading);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            final Resources res = mContext.getResources();
            // Colors are re-read on every row so a change to the widget color preference shows up
            // on the next redraw without recreating the factory.
            if (Preferences.sInstance.widgetColor()) {
                SENDERS_TEXT_COLOR_READ = res.getColor(R.color.widget_theme_color_sender_read);
                SENDERS_TEXT_COLOR_UNREAD = res.getColor(R.color.widget_theme_color_sender_unread);
                SUBJECT_TEXT_COLOR_READ = res.getColor(R.color.widget_theme_color_subject_read);
                SUBJECT_TEXT_COLOR_UNREAD = res.getColor(R.color.widget_theme_color_subject_unread);
            } else {
                SENDERS_TEXT_COLOR_READ = res.getColor(R.color.widget_dark_color_sender_read);
                SENDERS_TEXT_COLOR_UNREAD = res.getColor(R.color.widget_dark_color_sender_unread);
                SUBJECT_TEXT_COLOR_READ = res.getColor(R.color.widget_dark_color_subject_read);
                SUBJECT_TEXT_COLOR_UNREAD = res.getColor(R.color.widget_dark_color_subject_unread);
            }
            // The row must be positioned before the cache reads it, since getThread takes the
            // cursor rather than a position.
            mConversationCursor.moveToPosition(position);
            MessageThread data = ConversationsCache.sInstance.getThread(mContext, mConversationCursor);
            ConversationsCache.sInstance.updateContactsInThreadSync(mContext, data);

            final RemoteViews remoteView = new RemoteViews(
                    mContext.getPackageName(),
                    Preferences.sInstance.widgetColor()
                            ? R.layout.mms_list_theme_item : R.layout.mms_list_item);

            // An empty snippet is filled from the thread's last message before anything below
            // reads showMmsImagePreview or snippet.
            if (TextUtils.isEmpty(data.snippet)) {
                // We have to fill the MessageThread object.
                ConversationsCache.sInstance.seeIfLastMessageIsAnMmsSync(mContext, null, data, position);
            }

            remoteView.setViewVisibility(R.id.snippetPicture, data.showMmsImagePreview
                    ? View.VISIBLE : View.GONE);
            // For an image preview the snippet text is replaced by a fixed string, so the snippet
            // view shows that label alongside the picture.
            if (data.showMmsImagePreview) {
                data.snippet = mContext.getString(R.string.mms_snippet_image);
            }
            remoteView.setViewVisibility(R.id.error_marker, Preferences.sInstance.hasFailedMessages(data.id) ?
                    View.VISIBLE : View.GONE);

            // Exactly one of the two read markers is visible: read == 0 shows the star and hides
            // the regular marker, any other value does the reverse.
            remoteView.setViewVisibility(R.id.frag_read_star, data.read == 0 ? View.VISIBLE : View.GONE);
            remoteView.setViewVisibility(R.id.frag_read_regular, data.read != 0 ? View.VISIBLE : View.GONE);
            remoteView.setTextViewText(R.id.frag_time, addColor(
                    TimeFormat.go(mContext, data.date, false),
                    data.read == 0 ? SUBJECT_TEXT_COLOR_UNREAD : SUBJECT_TEXT_COLOR_READ));

            final int color_contact = data.read == 0 ? SENDERS_TEXT_COLOR_UNREAD : SENDERS_TEXT_COLOR_READ;
            // Builds the sender line: the contact name in the read or unread sender color,
            // optionally followed by a draft label, and bold when unread.
            SpannableStringBuilder result = addColor(data.name, color_contact);
            if (DraftsManager.sInstance.draftExists(data.id)) {
                result.append(mContext.getResources().getString(R.string.draft));
                // pos marks where the second string starts, so only that string gets the small
                // text appearance and red color; the draft label appended just before it lies past
                // the end of the name's color span.
                int pos = result.length();
                result.append(mContext.getResources().getString(R.string.message));
                result.setSpan(new TextAppearanceSpan(mContext, android.R.style.TextAppearance_Small, color_contact),
                        pos, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_error)),
                        pos, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The bold span runs to the builder's current length, so it also covers any draft text
            // appended above.
            if (data.read == 0) {
                result.setSpan(STYLE_BOLD, 0, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            remoteView.setTextViewText(R.id.frag_sender, result);

            remoteView.setTextViewText(R.id.snippet, addColor(Emoji.replaceInText(data.snippet),
                    data.read == 0 ? SUBJECT_TEXT_COLOR_UNREAD : SUBJECT_TEXT_COLOR_READ));
            // The fill-in intent is merged into the pending-intent template set on the widget's
            // collection view, so a tap on the card carries this row's thread id.
            final Intent fillInIntent = new Intent(mContext, Messager.class);
            fillInIntent.putExtra("com.project.materialmessaging.THREAD_TO_OPEN", data.id);
            remoteView.setOnClickFillInIntent(R.id.card, fillInIntent);
            return remoteView;
        }

        /**
         * Wraps text in a builder and colors its full length; a color of 0 leaves the text without
         * a color span. Callers may append to the returned builder, and those additions fall
         * outside the span.
         */
        private SpannableStringBuilder addColor(CharSequence text, int color) {
            final SpannableStringBuilder builder = new SpannableStringBuilder(text);
            if (color != 0) {
                builder.setSpan(new ForegroundColorSpan(color), 0,
                        text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts exist, the themed item and the plain item, one for each value of the
            // widget color preference.
            return 2;
        }

        @Override
        public boolean hasStableIds() {
            // Reported true on the strength of getItemId returning each row's _id column.
            return true;
        }

        @Override
        public void onCreate() {
            // We don't need any work in here.
        }

        private Cursor queryAllConversations() {
            // Only threads with message_count > 0 are listed, sorted by DEFAULT_SORT_ORDER; the
            // result can be null, which getCount treats as an empty list.
            return mContext.getContentResolver().query(
                    ConversationsAdapterWithCallbacks.sAllThreadsUri,
                    ConversationsAdapterWithCallbacks.ALL_THREADS_PROJECTION,
                    "message_count > 0",
                    null, DEFAULT_SORT_ORDER);
        }

        /**
         * Perform a blocking query of the unread message count.
         */
        private int queryUnreadCount() {
            // Counts unread threads, not unread messages, since the query runs against the same
            // all-threads URI with read=0.
            int count = 0;
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(
                        ConversationsAdapterWithCallbacks.sAllThreadsUri,
                        ConversationsAdapterWithCallbacks.ALL_THREADS_PROJECTION,
                        "read=0",
                        null,
                        null);

                if (cursor != null) {
                    count = cursor.getCount();
                }
            } finally {
                // The cursor is closed even when the query or getCount throws, and a null result
                // leaves the count at 0.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        }

        @Override
        public void onDataSetChanged() {
            // The previous cursor is closed before the new query so a refresh never leaks the old
            // one; the initial DummyCursor is closed here on the first refresh.
            if (mConversationCursor != null) {
                mConversationCursor.close();
                mConversationCursor = null;
            }

            mConversationCursor = queryAllConversations();
            mUnreadConvCount = queryUnreadCount();

            // Runs only after both queries, so the badge reflects the same refresh as the rows.
            onLoadComplete();
        }

        /**
         * Called when there is new data ready for the widget.
         */
        private void onLoadComplete() {
            // A partial update changes only the badge view and leaves the rest of the widget,
            // including the list, untouched.
            RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.mms_widget);
            // A zero count hides the badge instead of showing "0"; a count of 3 shows the text
            // "3".
            views.setViewVisibility(R.id.new_badge, mUnreadConvCount > 0 ? View.VISIBLE : View.GONE);
            if (mUnreadConvCount > 0) {
                views.setTextViewText(R.id.new_badge, Integer.toString(mUnreadConvCount));
            }
            mAppWidgetManager.partiallyUpdateAppWidget(mAppWidgetId, views);
        }

        @Override
        public void onDestroy() {
            // A cursor already closed by onDataSetChanged is not closed again.
            if (mConversationCursor != null && !mConversationCursor.isClosed()) {
                mConversationCursor.close();
                mConversationCursor = null;
            }
        }
    }
}
