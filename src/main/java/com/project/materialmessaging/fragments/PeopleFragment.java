/*
 * Full-screen overlay that lists group contacts over a blurred snapshot of the Messager's
 * container. newInstance packs the contacts and two unknown-contact colors into the arguments.
 * show adds the fragment on android.R.id.content under its class-name tag. onActivityCreated
 * animates the close button in, binds the adapter once that animation ends, and starts the delayed
 * blur. Between onAttach and onDetach the fragment sits in Messager's mBackOverrides. Both the
 * close button and handleBackOverride end in dismiss, which removes the fragment with slide
 * animations.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Blur;
import com.project.materialmessaging.classes.BackOverride;
import com.project.materialmessaging.fragments.adapters.GroupContactsAdapter;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.ViewUtils;

import java.util.ArrayList;

public class PeopleFragment extends Fragment implements View.OnClickListener, BackOverride
{
	/**
	 * Bundle keys shared by newInstance, which writes them, and setAdapter, which reads them back.
	 */
	private static final String CONTACTS = "CONTACTS";
	private static final String UNKNOWN_TEXT_COLOR = "UNKNOWN_TEXT_COLOR";
	private static final String UNKNOWN_DRAWABLE_COLOR = "UNKNOWN_DRAWABLE_COLOR";

	Messager mActivity;
	Bitmap mBlurredBackground;

	/**
	 * Bound to the main looper, so runnables posted from the executor thread still touch views on
	 * the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	@InjectView(R.id.people_fragment_blur)
	ImageView mBlurredBackgroundImageView;
	@InjectView(R.id.people_fragment_list)
	RecyclerView mPeopleList;
	@InjectView(R.id.people_fragment_close)
	Button mClose;

	/**
	 * Three hops across threads. After 1000 ms on the main thread it snapshots the container,
	 * which must be drawn on the UI thread. It blurs with radius 25 on the executor, then posts
	 * back to the main thread to set the image and fade it in over 500 ms. The null checks cover a
	 * missing container, a failed snapshot, and view fields that ButterKnife.reset has cleared
	 * when the view was destroyed during the wait.
	 */
	private void blurBackground()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mActivity.mMessagerContainer != null)
				{
					mBlurredBackground = ViewUtils.loadFullBitmapFromView(mActivity.mMessagerContainer);

					ExecutorManager.mExecutor.execute(new Runnable()
					{
						@Override
						public void run()
						{
							if (mBlurredBackground != null)
							{
								final Bitmap blurredImage = Blur.fastblur(mActivity, mBlurredBackground, 25f);

								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										if (mBlurredBackgroundImageView != null)
										{
											mBlurredBackgroundImageView.setImageBitmap(blurredImage);
											AnimationUtils.fadeIn(mBlurredBackgroundImageView, 500);
										}
									}
								});
							}
						}
					});
				}
			}
		}, 1000);
	}

	public static boolean isShowing(Messager activity)
	{
		return activity.getSupportFragmentManager().findFragmentByTag(PeopleFragment.class.getSimpleName()) != null;
	}

	/**
	 * Only the drawable's color int goes into the bundle, and setAdapter rebuilds a ColorDrawable
	 * from it. The list is stored as Serializable, so its elements must be serializable too.
	 */
	public static PeopleFragment newInstance(ArrayList contacts, ColorDrawable unknownDrawableColor, int unknownTextColor)
	{
		PeopleFragment peopleFragment = new PeopleFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(CONTACTS, contacts);
		bundle.putInt(UNKNOWN_DRAWABLE_COLOR, unknownDrawableColor.getColor());
		bundle.putInt(UNKNOWN_TEXT_COLOR, unknownTextColor);
		peopleFragment.setArguments(bundle);

		return peopleFragment;
	}

	/**
	 * Needs mPeopleList to be injected, which is why it runs from the close button's animation
	 * callback and not earlier.
	 */
	final void setAdapter()
	{
		ArrayList contacts = (ArrayList) getArguments().getSerializable(CONTACTS);

		ColorDrawable unknownDrawableColor = new ColorDrawable(getArguments().getInt(UNKNOWN_DRAWABLE_COLOR));
		int unknownTextColor = getArguments().getInt(UNKNOWN_TEXT_COLOR);

		mPeopleList.setLayoutManager(new LinearLayoutManager(mActivity));
		mPeopleList.setAdapter(new GroupContactsAdapter(mActivity, contacts, unknownDrawableColor, unknownTextColor));
	}

	public void dismiss()
	{
		FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
		// The same four slide animations as show, so the overlay leaves the way it came in.
		// commitAllowingStateLoss lets the fragment be dismissed even after the state has been
		// saved.
		fragmentTransaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down, R.anim.slide_up);
		fragmentTransaction.remove(this);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void handleBackOverride()
	{
		dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Show the close button, then fill the list
		AnimationUtils.fadeInAndDown(mClose, -mActivity.mToolbar.getHeight(), new AnimationUtils.OnAnimationCompleteListener()
		{
			@Override
			public void animationComplete()
			{
				setAdapter();
			}
		});

		// The blur starts at the same time as the button animation, not after it, and it has its
		// own one-second delay.
		blurBackground();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (Messager) activity;
		// Paired with the removal in onDetach, so the activity sees this override only while the
		// fragment is attached.
		mActivity.mBackOverrides.add(this);
	}

	@Override
	public void onClick(View v)
	{
		// Clicking close animates the button out before dismissing; the back-key path in
		// handleBackOverride dismisses at once with no button animation.
		AnimationUtils.fadeOutAndUp(mClose, -mActivity.mToolbar.getHeight(), new AnimationUtils.OnAnimationCompleteListener()
		{
			@Override
			public void animationComplete()
			{
				dismiss();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated without a parent; the fragment transaction in show attaches the view under
		// android.R.id.content.
		View peopleFragment = mActivity.getLayoutInflater().inflate(R.layout.fragment_people, null);
		ButterKnife.inject(this, peopleFragment);

		mClose.setOnClickListener(this);

		return peopleFragment;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clearing the fields here is what lets the delayed blur callback detect a destroyed view
		// through its null check.
		ButterKnife.reset(this);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mActivity.mBackOverrides.remove(this);
	}

	@Override
	public boolean shouldOverrideBack()
	{
		// Returns true with no condition, claiming every back press while the fragment is
		// attached.
		return true;
	}

	public void show(Messager activity)
	{
		try
		{
			// The tag check stops a second overlay from stacking on top of one already present;
			// isShowing looks up the same tag.
			if (activity.getSupportFragmentManager().findFragmentByTag(PeopleFragment.class.getSimpleName()) == null)
			{
				FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down, R.anim.slide_up);
				fragmentTransaction.add(android.R.id.content, this, PeopleFragment.class.getSimpleName());
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
}
