/*
 * Fills PeopleFragment's three view fields by resource id from a layout source, and clears them
 * again. inject uses findRequiredView, which fails with the quoted field description when an id is
 * absent. reset nulls the fields so that nothing keeps the destroyed views.
 */
package com.project.materialmessaging.fragments;

import butterknife.ButterKnife;

import com.project.materialmessaging.R;

public class PeopleFragment$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final PeopleFragment target, Object source)
	{
		target.mBlurredBackgroundImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.blurred_background_image_view, "field 'mBlurredBackgroundImageView'");
		target.mPeopleList = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.people_fragment_list, "field 'mPeopleList'");
		target.mClose = (android.widget.Button) finder.findRequiredView(source, R.id.people_fragment_close, "field 'mClose'");
	}

	public static void reset(PeopleFragment target)
	{
		target.mBlurredBackgroundImageView = null;
		target.mPeopleList = null;
		target.mClose = null;
	}
}
