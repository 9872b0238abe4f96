package com.project.materialmessaging.managers.permissions;

import android.Manifest;
import android.content.Context;

/**
 * A photo shot waiting for the camera permission.
 */
public class CameraTask {

    public static void isRelevant(Context context, PermissionsChanged event, PermissionChangeAction action) {
        if (PermissionsManager.sInstance.mCameraRequested && event.includes(Manifest.permission.CAMERA)) {
            PermissionsManager.sInstance.mCameraRequested = false;
            if (PermissionsManager.sInstance.hasCameraPermission(context)) {
                action.isRelevant();
            }
        }
    }
}
