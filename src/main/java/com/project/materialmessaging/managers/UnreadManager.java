package com.project.materialmessaging.managers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapterWithCallbacks;
import com.project.materialmessaging.managers.permissions.PermissionsManager;

/**
 * Keeps the launcher icon's badge at the number of unread conversations. The count is read on the
 * executor and broadcast only when it changed.
 */
public class UnreadManager {

    public static UnreadManager sInstance = new UnreadManager();

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private int mUnreadCount = -1;

    public void updateUnread(final Context context) {
        // the count needs the messages; without that permission the badge is left as it is
        if (!PermissionsManager.sInstance.hasMessagingPermission(context)) {
            return;
        }
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                Cursor cursor = context.getContentResolver().query(ConversationsAdapterWithCallbacks.sAllThreadsUri,
                        new String[]{"_id"}, "read=0", null, null);
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
                publish(context, count);
            }
        });
    }

    private synchronized void publish(Context context, int count) {
        if (count == mUnreadCount) {
            return;
        }
        mUnreadCount = count;
        Intent badge = new Intent(ACTION_BADGE_COUNT_UPDATE);
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", context.getPackageName());
        badge.putExtra("badge_count_class_name", Messager.class.getName());
        context.sendBroadcast(badge);
    }
}
