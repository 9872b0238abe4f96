package com.project.materialmessaging.managers.permissions;

import android.Manifest;
import android.content.Context;

/**
 * A call to mTelephone waiting for the call permission, remembered with the screen that asked.
 */
public class CallPermissionsChange {

    final Class<?> mOrigin;
    public String mTelephone;

    public CallPermissionsChange(Class<?> origin, String telephone) {
        mOrigin = origin;
        mTelephone = telephone;
    }

    /**
     * For the screen that asked: the answer ends the wait, and a grant runs the action with the
     * call.
     */
    public static void isRelevant(Context context, Class<?> origin, PermissionsChanged event, CallPermissionChangeAction action) {
        CallPermissionsChange call = PermissionsManager.sInstance.mCallPermissionsChange;
        if (call != null && call.mOrigin == origin && event.includes(Manifest.permission.CALL_PHONE)) {
            PermissionsManager.sInstance.mCallPermissionsChange = null;
            if (PermissionsManager.sInstance.hasCallPermission(context)) {
                action.isRelevant(call);
            }
        }
    }
}
