package com.project.materialmessaging.tasks;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.MmsWidgetProvider;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.holders.ThreadHolder;
import com.project.materialmessaging.managers.ExecutorManager;

import de.greenrobot.event.EventBus;

/**
 * The app's background tasks, each bound to a context with with(...) and then executed. The
 * thread's list follows the provider change through its loader.
 */
public class TasksBase {

    public static TasksBase sInstance = new TasksBase();

    /**
     * The shared task has a null context. Call with(context) first, or the runnable fails when it
     * reaches getContentResolver.
     */
    public final DeleteMessageTask deleteMessageTask = new DeleteMessageTask(null);

    /**
     * Deletes the message a thread holder shows, on the executor.
     */
    public static class DeleteMessageTask {

        private final Context mContext;

        DeleteMessageTask(Context context) {
            mContext = context;
        }

        public DeleteMessageTask with(Context context) {
            // A new task is returned each time and the shared one is left untouched, so callers
            // never share a context.
            return new DeleteMessageTask(context);
        }

        public void execute(ThreadHolder holder) {
            // The uri is read now, on the calling thread, so a later rebinding of the holder
            // cannot change which message is deleted.
            final Uri messageUri = holder.getMessageUri();
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The widget refresh and the notice run only when at least one row was
                    // deleted.
                    if (mContext.getContentResolver().delete(messageUri, null, null) > 0) {
                        MmsWidgetProvider.notifyDatasetChanged(mContext);
                        EventBus.getDefault().post(new LocalNotification(mContext.getString(R.string.message_deleted)));
                    }
                }
            });
        }
    }
}
