package com.project.materialmessaging.managers;

import android.app.Application;
import android.graphics.Typeface;

import com.project.materialmessaging.utils.Preferences;

/**
 * The app font chosen in the settings (Preferences.FontType), loaded from the assets once per
 * font. The preference is read on every call, so a new choice applies to views created after it.
 */
public class TypefaceManager {

    // asset file per Preferences.FontType, in the enum's order: THIN, NORMAL
    private static final String[] FONT_FILES = {"roboto_thin.ttf", "roboto_regular.ttf"};

    public static TypefaceManager sInstance = new TypefaceManager();

    private final Typeface[] mTypefaces = new Typeface[FONT_FILES.length];

    private Application mContext;

    public void init(Application application) {
        mContext = application;
    }

    public synchronized Typeface getSelectedTypeface() {
        int font = Preferences.sInstance.getFontType().ordinal();
        if (mTypefaces[font] == null) {
            mTypefaces[font] = Typeface.createFromAsset(mContext.getAssets(), FONT_FILES[font]);
        }
        return mTypefaces[font];
    }
}
