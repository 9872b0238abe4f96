package com.project.materialmessaging.fragments;

import butterknife.ButterKnife;

/**
 * Binds and clears the three PeopleFragment view fields. findRequiredView fails when a view is
 * missing from the inflated layout, and reset nulls every field.
 */
public class PeopleFragment$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final PeopleFragment target, Object source)
	{
		target.mBlurredBackgroundImageView = (android.widget.ImageView) finder.findRequiredView(source, 2131820875, "field 'mBlurredBackgroundImageView'");
		target.mPeopleList = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, 2131820911, "field 'mPeopleList'");
		target.mClose = (android.widget.Button) finder.findRequiredView(source, 2131820881, "field 'mClose'");
	}

	public static void reset(PeopleFragment target)
	{
		target.mBlurredBackgroundImageView = null;
		target.mPeopleList = null;
		target.mClose = null;
	}
}
