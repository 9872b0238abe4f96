/*
 * Binds each @InjectView field of Messager to its view. inject looks up every id in source through
 * the ButterKnife Finder, casts the view to the field's type and stores it, and reset sets the
 * same fields back to null. Messager.onCreate reaches inject through ButterKnife.inject(this)
 * right after setContentView, so the layout is already inflated when the lookups run.
 * findRequiredView is the required lookup: a missing id fails with an error naming the field from
 * the string passed, rather than leaving a null. These thirteen assignments must match the ids and
 * types in Messager's annotations, and a layout view of the wrong class surfaces as a
 * ClassCastException from these casts.
 */
package com.project.materialmessaging;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife.Finder;

import com.android.ex.chips.RecipientEditTextView;
import com.project.materialmessaging.classes.NonSwipeableViewPager;
import com.project.materialmessaging.classes.SetDefaultTextView;

public class Messager$$ViewInjector
{
    public static void inject(Finder finder, Messager target, Object source)
    {
        target.mToolbarSwitcher = (ViewAnimator) finder.findRequiredView(source, R.id.toolbar_switcher, "field 'mToolbarSwitcher'");
        target.mSetAsDefaultText = (SetDefaultTextView) finder.findRequiredView(source, R.id.set_as_default,
                "field 'mSetAsDefaultText'");
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbarContainer = (LinearLayout) finder.findRequiredView(source, R.id.default_prompt_toolbar_container,
                "field 'mToolbarContainer'");
        target.mDrawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer, "field 'mDrawerLayout'");
        target.mMainViewPager = (NonSwipeableViewPager) finder.findRequiredView(source, R.id.main_view_pager, "field 'mMainViewPager'");
        target.mChips = (RecipientEditTextView) finder.findRequiredView(source, R.id.to_list, "field 'mChips'");
        target.mLocalNotification = (TextView) finder.findRequiredView(source, R.id.local_notification, "field 'mLocalNotification'");
        target.mSelectGroups = (ImageButton) finder.findRequiredView(source, R.id.select_groups, "field 'mSelectGroups'");
        target.mSelectFavorites = (ImageButton) finder.findRequiredView(source, R.id.select_favorites, "field 'mSelectFavorites'");
        target.mProgress = (ProgressBar) finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
        target.mChipsProgress = (ProgressBar) finder.findRequiredView(source, R.id.chips_progress, "field 'mChipsProgress'");
        target.mMessagerContainer = (FrameLayout) finder.findRequiredView(source,
                R.id.messager_container, "field 'mMessagerContainer'");
    }

    /**
     * Undoes inject so the activity holds no references to its views; the field list mirrors
     * inject one for one.
     */
    public static void reset(Messager target)
    {
        target.mToolbarSwitcher = null;
        target.mSetAsDefaultText = null;
        target.mToolbar = null;
        target.mToolbarContainer = null;
        target.mDrawerLayout = null;
        target.mMainViewPager = null;
        target.mChips = null;
        target.mLocalNotification = null;
        target.mSelectGroups = null;
        target.mSelectFavorites = null;
        target.mProgress = null;
        target.mChipsProgress = null;
        target.mMessagerContainer = null;
    }
}
