/*
 * Shows an alert telling the user that permissions are missing. Its Grant button asks
 * PermissionsManager to request the messaging permission for the host activity, and its Close
 * button does nothing beyond closing the alert. The host must be a Messager: onAttach stores it,
 * and onCreateDialog and the Grant listener both use it.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.DialogUtils;

public class NotEnoughPermissionsDialog extends DialogFragment
{
	Messager mActivity;

	public static NotEnoughPermissionsDialog newInstance()
	{
		return new NotEnoughPermissionsDialog();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// onCreateDialog builds with this field, so attaching to an activity that is not a
		// Messager fails here with a ClassCastException before any dialog exists.
		mActivity = (Messager) activity;

		// With the fragment marked not cancelable, the back key cannot dismiss the dialog.
		setCancelable(false);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.insufficient_permissions);
		builder.setMessage(R.string.insufficient_permissions_message);
		builder.setNegativeButton(R.string.close,
								  new DialogInterface.OnClickListener()
								  {
									  // AlertDialog closes itself after any button click, so Close
									  // needs no body.
									  public void onClick(DialogInterface dialog, int id)
									  {
									  }
								  });
		builder.setPositiveButton(R.string.grant,
								  new DialogInterface.OnClickListener()
								  {
									  public void onClick(DialogInterface dialog, int id)
									  {
										  PermissionsManager.sInstance.requestMessagingPermission(mActivity);
									  }
								  });
		Dialog dialog = DialogUtils.create(builder);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	public void show(Messager activity)
	{
		try
		{
			// The class's simple name is the fragment tag. If the activity has already saved its
			// state, show throws IllegalStateException; it is only logged, so the caller carries
			// on with no dialog shown.
			super.show(activity.getSupportFragmentManager(), NotEnoughPermissionsDialog.class.getSimpleName());
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
}
