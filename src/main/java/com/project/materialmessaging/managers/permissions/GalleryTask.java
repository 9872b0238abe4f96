package com.project.materialmessaging.managers.permissions;

import android.Manifest;
import android.content.Context;

/**
 * A gallery pick waiting for storage read permission, remembered with the screen that asked.
 */
public class GalleryTask {

    final Class<?> mOrigin;

    public GalleryTask(Class<?> origin) {
        mOrigin = origin;
    }

    /**
     * For the screen that asked: the answer ends the wait, and a grant runs the action.
     */
    public static void isRelevant(Context context, Class<?> origin, PermissionsChanged event, PermissionChangeAction action) {
        GalleryTask task = PermissionsManager.sInstance.mGalleryTask;
        if (task != null && task.mOrigin == origin && event.includes(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionsManager.sInstance.mGalleryTask = null;
            if (PermissionsManager.sInstance.hasExternalStorageRead(context)) {
                action.isRelevant();
            }
        }
    }
}
