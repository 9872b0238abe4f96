/*
 * Starts a video follow-up only after an answer to requestVideoPermission that covers CAMERA; the
 * flag is cleared before the grant check, so a denial or a repeated sticky event never runs it
 * later.
 */
package com.project.materialmessaging.managers.permissions;

import android.Manifest;
import android.content.Context;

/**
 * A video recording waiting for the camera permission.
 */
public class VideoTask {

    public static void isRelevant(Context context, PermissionsChanged event, PermissionChangeAction action) {
        if (PermissionsManager.sInstance.mVideoRequested && event.includes(Manifest.permission.CAMERA)) {
            PermissionsManager.sInstance.mVideoRequested = false;
            if (PermissionsManager.sInstance.hasCameraPermission(context)) {
                action.isRelevant();
            }
        }
    }
}
