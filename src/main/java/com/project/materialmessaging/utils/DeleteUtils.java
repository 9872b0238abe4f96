/*
 * Deletes SMS and MMS messages on the shared executor, off the calling thread, then updates
 * caches, notifications, the home-screen widget and open screens to match what remains.
 * Whole-thread deletes ask processLockedCountSync whether the thread holds locked messages. They
 * then delete only rows with locked=0 from the SMS and MMS tables, and clear the thread's caches
 * only when nothing locked remains. Work on a fragment's views is posted to its mHandler. Methods
 * that show Messager's progress indicator hide it at the end, some of them after a 500 ms delay.
 */
package com.project.materialmessaging.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.ConversationsFragment;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.fragments.classes.ReloadConversationList;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MmsGalleryManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DeleteUtils {
    /**
     * Deletes the unlocked messages of each thread in threadIds. The list's elements must be
     * Integers, because each one is cast to int. A thread's conversation cache entry is cleared
     * only when the thread had no locked messages, and locked threads get no notice here. After
     * the loop the fragment's loader restarts, and half a second later the progress indicator is
     * hidden and the widget refreshed.
     */
    public static void deleteAllConversations(final Messager messager, final ConversationsFragment fragment, final ArrayList threadIds) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messager.showProgress();

                for(int i = 0; i < threadIds.size(); i++) {
                    final int threadId = (int)threadIds.get(i);
                    boolean locked = processLockedCountSync(messager, threadId);

                    SqliteWrapper.delete(messager,
                            messager.getContentResolver(), Telephony.Sms.CONTENT_URI,
                            "thread_id=?" + " AND + " + "locked=0",
                            new String[] { Integer.toString(threadId) });

                    SqliteWrapper.delete(messager,
                            messager.getContentResolver(), Telephony.Mms.CONTENT_URI,
                            "thread_id=?" + " AND + " + "locked=0",
                            new String[] { Integer.toString(threadId) });

                    if(!locked) {
                        ConversationsCache.sInstance.clear(threadId);
                    }
                }

                fragment.restartLoader();

                fragment.mHandler.postDelayed(new Runnable() {
                    public void run() {
                        messager.hideProgress();
                        MmsWidgetProvider.notifyDatasetChanged(messager);
                    }
                }, 500L);
            }
        });
    }

    /**
     * Deletes the selected messages of one thread by ID, so messageIds must hold Longs. A negative
     * ID targets the URI from ThreadUtils.getMmsSmsDeliveryInfoUri, and any other ID targets the
     * SMS row with that ID. Afterwards the failed-message notification for threadId is cleared,
     * the thread is reloaded and redrawn, and progress is hidden after 500 ms.
     */
    public static void deleteAllSelectedMessages(final Messager messager, final ThreadFragment fragment, final ArrayList messageIds, final int threadId) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                messager.showProgress();

                for(int i = 0; i < messageIds.size(); i++) {
                    Uri uri;

                    if((long) messageIds.get(i) < 0l)
                        uri = ThreadUtils.getMmsSmsDeliveryInfoUri();
                    else
                        uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, (long) messageIds.get(i));

                    // From KitKat onward the row URI is deleted as given. On older releases the
                    // delete is limited to rows whose transport_type is sms.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        SqliteWrapper.delete(messager, messager.getContentResolver(), uri,
                        null, null);

                    else
                        SqliteWrapper.delete(messager, messager.getContentResolver(), uri,
                                "transport_type='sms'", null);

                }

                NotificationManager.sInstance.clearFailedNotification(threadId);
                MmsWidgetProvider.notifyDatasetChanged(messager);

                // Reloading and redrawing are posted to the fragment's handler instead of running
                // on this worker thread.
                fragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.mThread.reload();
                        fragment.updateThread(fragment.mThread);
                    }
                });

                fragment.mHandler.postDelayed(new Runnable() {
                    public void run() {
                        messager.hideProgress();
                        MmsWidgetProvider.notifyDatasetChanged(messager);
                    }
                }, 500L);
            }
        });
    }

    /**
     * Deletes a thread's unlocked SMS and MMS when no thread screen is involved, showing and
     * hiding progress only when the context is a Messager. If nothing is locked, the thread's
     * conversation cache entry is cleared; otherwise a contains_locked notice is posted. Then the
     * widget refreshes, the thread's regular notification is cleared and a ReloadConversationList
     * event is posted.
     */
    public static void deleteAllUnlockedMessages(final Context context, final int threadId) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                if(context instanceof Messager) {
                    ((Messager) context).showProgress();
                }

                boolean locked = processLockedCountSync(context, threadId);

                SqliteWrapper.delete(context,
                        context.getContentResolver(), Telephony.Sms.CONTENT_URI,
                        "thread_id=?" + " AND + " + "locked=0",
                        new String[] { Integer.toString(threadId) });

                SqliteWrapper.delete(context,
                        context.getContentResolver(), Telephony.Mms.CONTENT_URI,
                        "thread_id=?" + " AND + " + "locked=0",
                        new String[] { Integer.toString(threadId) });

                if(!locked)
                    ConversationsCache.sInstance.clear(threadId);

                else
                    EventBus.getDefault().post(new LocalNotification(context.getString(R.string.contains_locked)));

                if(context != null) {
                    if(context instanceof Messager)
                        ((Messager)context).hideProgress();

                    MmsWidgetProvider.notifyDatasetChanged(context);
                    NotificationManager.sInstance.clearRegularNotification(threadId);
                }

                EventBus.getDefault().post(new ReloadConversationList());
            }
        });
    }

    /**
     * Same as the Context overload, but also empties the open thread view. The list is hidden
     * first, the thread caches are cleared only when nothing locked remains, and the thread is
     * then reloaded and shown with what is left.
     */
    public static void deleteAllUnlockedMessages(final Messager messager, final ThreadFragment fragment, final int threadId) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messager.showProgress();

                boolean locked = processLockedCountSync(messager, threadId);

                SqliteWrapper.delete(messager,
                        messager.getContentResolver(), Telephony.Sms.CONTENT_URI,
                        "thread_id=?" + " AND + " + "locked=0",
                        new String[] { Integer.toString(threadId) });

                SqliteWrapper.delete(messager,
                        messager.getContentResolver(), Telephony.Mms.CONTENT_URI,
                        "thread_id=?" + " AND + " + "locked=0",
                        new String[] { Integer.toString(threadId) });

                NotificationManager.sInstance.clearFailedNotification(threadId);
                MmsWidgetProvider.notifyDatasetChanged(messager);
                EventBus.getDefault().post(new ReloadConversationList());

                fragment.mHandler.post(new Runnable() {
                    public void run() {
                        // The list is hidden before the caches are cleared and before the reload
                        // below redraws it with the remaining messages.
                        fragment.mList.setVisibility(View.INVISIBLE);
                    }
                });

                if(!locked) {
                    // ThreadCache is cleared as a whole, not per thread, together with this
                    // thread's gallery entries and conversation cache entry.
                    ThreadCache.sInstance.clear();
                    MmsGalleryManager.sInstance.clear(threadId);
                    ConversationsCache.sInstance.clear(threadId);
                }

                else
                    EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.contains_locked)));

                fragment.mHandler.post(new Runnable() {
                    public void run() {
                        fragment.mThread.reload();
                        fragment.updateThread(fragment.mThread);
                    }
                });

                // Progress is hidden at once here, unlike the 500 ms delay used by the list-level
                // deletes.
                if(messager != null) {
                    messager.hideProgress();
                    MmsWidgetProvider.notifyDatasetChanged(messager);
                    NotificationManager.sInstance.clearRegularNotification(threadId);
                }
            }
        });
    }

    /**
     * Deletes one message at uri with messageId appended; for example Telephony.Sms.CONTENT_URI
     * with 42 targets SMS row 42. It then posts a deleted notice and a NotifyConversationUpdated
     * event and refreshes the widget. No locked check is made here.
     */
    public static void deleteMessage(final Context context, final Uri uri, final int messageId) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                SqliteWrapper.delete(context,
                        context.getContentResolver(),
                        ContentUris.withAppendedId(uri, messageId),
                        null, null);

                EventBus.getDefault().post(new LocalNotification(context.getString(R.string.sms_deleted)));
                EventBus.getDefault().post(new NotifyConversationUpdated());
                MmsWidgetProvider.notifyDatasetChanged(context);
            }
        });
    }

    /**
     * Deletes the message at uri that the row view group shows. A locked message is never deleted;
     * only the is_locked notice is posted. Otherwise the row's adapter position is looked up on
     * the executor, and a row no longer in the list (NO_POSITION) is skipped entirely.
     */
    public static void deleteMessage(final Context context, final ThreadFragment fragment, final ViewGroup group, final Uri uri, boolean isLocked) {
        if(isLocked)
            EventBus.getDefault().post(new LocalNotification(context.getString(R.string.is_locked)));

        else {
            ExecutorManager.mExecutor.execute(new Runnable() {
                public void run() {
                    final int position = fragment.mList.getChildPosition(group);

                    if(position != fragment.mList.NO_POSITION) {
                        // The position is recorded before the provider delete, so it is already
                        // queued when the NotifyConversationUpdated event below is posted.
                        fragment.mAdapter.mPositionRequestedToBeDeleted.add(position);

                        SqliteWrapper.delete(context, context.getContentResolver(),
                                uri, null, null);

                        EventBus.getDefault().post(new LocalNotification(context.getString(R.string.sms_deleted)));
                        // The thread's failed flag and failed notification are cleared after any
                        // single delete, whether or not the deleted message was the failed one.
                        Preferences.sInstance.setHasFailedMessages(fragment.mThread.id, false);
                        NotificationManager.sInstance.clearFailedNotification(fragment.mThread.id);
                        EventBus.getDefault().post(new NotifyConversationUpdated());
                        MmsWidgetProvider.notifyDatasetChanged(context);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the thread has at least one locked SMS or MMS, summing the two counts. For
     * example, two locked SMS and no locked MMS give 2, which returns true. A null cursor or
     * failed query is caught and leaves the total at what was counted before it, so a failure on
     * the first query reports the thread as unlocked.
     */
    static boolean processLockedCountSync(Context context, int threadId) {
        int locked = 0;

        try {
            Cursor c = SqliteWrapper.query(context, context.getContentResolver(),
                    Telephony.Sms.CONTENT_URI, null,
                    "thread_id=?" + " AND + " + "locked=1",
                    new String[] { Integer.toString(threadId) }, null);
            locked = c.getCount();
            c.close();

            Cursor mmsCursor = SqliteWrapper.query(context, context.getContentResolver(),
                    Telephony.Mms.CONTENT_URI, null,
                    "thread_id=?" + " AND + " + "locked=1",
                    new String[] { Integer.toString(threadId) }, null);

            locked += mmsCursor.getCount();
            mmsCursor.close();
        }

        catch(Exception e) {
            e.printStackTrace();
        }

        if(locked > 0)
            return true;

        return false;
    }
}
