/*
 * Each getter creates its typeface from an asset on the first call and keeps it in a static field,
 * and synchronized stops two threads from both loading it.
 */
package com.project.materialmessaging.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Fixed-weight Roboto faces from the app's assets, loaded once.
 */
public final class FontUtils {

    private static Typeface sMedium;
    private static Typeface sRegular;

    private FontUtils() {}

    /**
     * Only the first caller's context is used to read the asset.
     */
    public static synchronized Typeface getMedium(Context context) {
        if (sMedium == null) {
            sMedium = Typeface.createFromAsset(context.getAssets(), "roboto_medium.ttf");
        }
        return sMedium;
    }

    public static synchronized Typeface getRegular(Context context) {
        if (sRegular == null) {
            sRegular = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
        }
        return sRegular;
    }
}
