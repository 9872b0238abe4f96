package com.project.materialmessaging.managers.permissions;

import android.Manifest;
import android.content.Context;

/**
 * Contacts permission: every screen that waits for it reloads once it is granted.
 */
public class ContactPermissionRequest {

    public static void isRelevant(Context context, PermissionsChanged event, PermissionChangeAction action) {
        if (event.includes(Manifest.permission.READ_CONTACTS) && PermissionsManager.sInstance.hasContactsPermission(context)
                && event.firstHandlingBy(action)) {
            action.isRelevant();
        }
    }
}
