/*
 * Base activity that applies the theme chosen in Preferences and copies that theme's two primary
 * colors into static fields. It paints the window background with the dark color, except on
 * QuickReply, and one second after creation runs OverflowLayoutFixer on the main thread. The
 * keyboard helpers catch their exceptions, so a missing focus or window never reaches the caller.
 */
package com.project.materialmessaging;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ResourceUtils;

public class BaseActivity extends AppCompatActivity
{
    /**
     * These are static, so each onCreate in any subclass overwrites them and the most recently
     * created activity's theme wins; they are black until the first onCreate.
     */
    public static int mColorPrimary = Color.BLACK;
    public static int mColorPrimaryDark = Color.BLACK;

    /**
     * Bound to the main looper so the delayed layout fix runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private void setOverflowTypeface()
    {
        // The one-second delay means popup menus built before it fires keep the default item
        // layout.
        mHandler.postDelayed(new OverflowLayoutFixer( this ), 1000);
    }

    public void closeKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can return null when no view has focus; the resulting exception
            // falls through to the decor view's window token instead.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
            try { imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); }
            catch (Exception ignored){ }
        }
    }

    public void closeKeyboardAlt(Dialog dialog)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow( dialog.getWindow().getDecorView().getWindowToken(), 0);
        }
        catch (Exception ignored) { }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Set before the attribute lookups below, so the colors resolve against the chosen theme
        // rather than the manifest default.
        setTheme(Preferences.sInstance.getTheme().style());
        //Resolve the theme's primary colors
        Resources res = getResources();
        mColorPrimary = res.getColor(ResourceUtils.getResIdFromAttribute(this, R.attr.app_color_primary));
        mColorPrimaryDark = res.getColor(ResourceUtils.getResIdFromAttribute(this, R.attr.app_color_primary_dark));
        //Don't set window background on QuickReply.
        if(!(this instanceof QuickReply))
            getWindow().setBackgroundDrawable( new ColorDrawable( mColorPrimaryDark ) );

        setOverflowTypeface();
    }

    public void showKeyboard( EditText tmp )
    {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Flags of 0 request a plain show; a missing service or failed call is swallowed.
            imm.showSoftInput(tmp, 0);
        }
        catch (Exception ignored) {
        }
    }
}
