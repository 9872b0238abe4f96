/*
 * Invites the user to share the app's store listing as plain text through one specific app
 * package. It also offers Cancel and, unless the preference already hides it, a Hide button. Share
 * and Hide each send an analytics event under ConversationsFragment's name. Hide also sets the
 * preference and invalidates the Messager's options menu so that the menu is rebuilt with the new
 * setting.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

public class PlusShareFragment extends DialogFragment
{
	Messager mActivity;

	public static PlusShareFragment newInstance()
	{
		return new PlusShareFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (Messager) activity;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.plus_one);
		builder.setMessage(R.string.shared_material_messaging_message);
		builder.setPositiveButton(R.string.share_material_messaging, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				try
				{
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.project.materialmessaging");
					// setPackage limits the intent to that single app. If the app is not
					// installed, startActivity throws ActivityNotFoundException, which the catch
					// below handles.
					shareIntent.setPackage("com.google.android.apps.plus");

					startActivity(shareIntent);
					AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), PlusShareFragment.class.getSimpleName(), "share to G+");
				}
				catch (Exception e)
				{
					// Any failure is shown to the user only as the exception's simple class name,
					// for example "ActivityNotFoundException". The analytics event above is
					// skipped, because it follows startActivity.
					EventBus.getDefault().post(new LocalNotification(e.getClass().getSimpleName()));
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);

		// Once the preference reads true, the dialog offers only Share and Cancel.
		if (!Preferences.sInstance.hidePlusButton())
		{
			builder.setNeutralButton(R.string.hide, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					Preferences.sInstance.setPlusButton(true);
					// Asks the activity to rebuild its options menu so the menu reflects the new
					// preference.
					mActivity.supportInvalidateOptionsMenu();
					AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), PlusShareFragment.class.getSimpleName(), "Hide");
				}
			});
		}

		return DialogUtils.create(builder);
	}

	public void show(Messager activity)
	{
		try
		{
			// Shown under the class's simple name as its tag. An IllegalStateException after the
			// activity's state has been saved is logged, and no dialog appears.
			super.show(activity.getSupportFragmentManager(), PlusShareFragment.class.getSimpleName());
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
}
