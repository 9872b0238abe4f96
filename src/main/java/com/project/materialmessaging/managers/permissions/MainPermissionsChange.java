package com.project.materialmessaging.managers.permissions;

import android.content.Context;

/**
 * The messaging permissions the app needs to work at all.
 */
public class MainPermissionsChange {

    /**
     * Runs the action once for an answer about the messaging permissions, granted or not; the
     * action checks hasPermission itself.
     */
    public static void isRelevant(PermissionsChanged event, PermissionChangeAction action) {
        if (event.includes(PermissionsManager.MESSAGING) && event.firstHandlingBy(action)) {
            action.isRelevant();
        }
    }

    public static boolean hasPermission(Context context) {
        return PermissionsManager.sInstance.hasMessagingPermission(context);
    }
}
