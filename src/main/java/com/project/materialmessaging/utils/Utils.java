/*
 * Two static helpers: a permission check handed to PermissionsManager and a builder for uris that
 * name resources.
 */
package com.project.materialmessaging.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.project.materialmessaging.managers.permissions.PermissionsManager;

public final class Utils {

    private Utils() {}

    /**
     * Gallery images are read from external storage.
     */
    public static boolean hasGalleryPermissions(Context context) {
        return PermissionsManager.sInstance.hasExternalStorageRead(context);
    }

    /**
     * An android.resource:// uri naming the drawable, usable wherever an image uri is expected.
     */
    public static Uri getDrawableUri(Context context, int drawableRes) {
        // The given context decides which resources the id is looked up in.
        Resources resources = context.getResources();
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(drawableRes))
                .appendPath(resources.getResourceTypeName(drawableRes))
                .appendPath(resources.getResourceEntryName(drawableRes))
                .build();
    }
}
