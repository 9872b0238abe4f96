/*
 * Lets the user pick an age from a spinner and, on OK, deletes unlocked SMS and MMS rows dated at
 * or before that cutoff through the Telephony content providers. onCreateDialog wraps the spinner
 * in a padded vertical LinearLayout. The OK listener passes the work to ExecutorManager's shared
 * executor, which computes the cutoff and runs both deletes. It then shows and hides the host
 * Messager's progress around the work and posts a LocalNotification on the default EventBus.
 * onAttach must store the Messager before the dialog is built.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class OldMessagesFragment extends DialogFragment
{
	Messager mActivity;

	public static OldMessagesFragment newInstance()
	{
		return new OldMessagesFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (Messager) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string._delete_old_messages);

		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp of padding on the left, top and right, and none at the bottom, so the spinner sits
		// against the button bar.
		linearLayout.setPadding(ViewUtils.dipToPixels(mActivity, 16), ViewUtils.dipToPixels(mActivity, 16), ViewUtils.dipToPixels(mActivity, 16), 0);

		final Spinner oldMessagesSpinner = new Spinner(mActivity);
		oldMessagesSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The spinner position chooses the case in the switch below (0 is one month, 1 is six
		// months, 2 is twelve months), so the entries in old_messages_periods must stay in that
		// order.
		oldMessagesSpinner.setAdapter(ArrayAdapterBuilder.createFromResource(mActivity, R.array.old_messages_periods, R.layout.dropdown_item));
		linearLayout.addView(oldMessagesSpinner);

		builder.setView(linearLayout);

		builder.setPositiveButton(android.R.string.ok,
								  new DialogInterface.OnClickListener()
								  {
									  public void onClick(DialogInterface dialog, int id)
									  {
										  // Provider deletes can be slow, so they run on the
										  // executor instead of in the click handler. The spinner
										  // position is read when the task runs, not when OK is
										  // clicked.
										  ExecutorManager.mExecutor.execute(new Runnable()
										  {
											  @Override
											  public void run()
											  {
												  mActivity.showProgress();

												  String smsTime = "";
												  String mmsTime = "";

												  switch (oldMessagesSpinner.getSelectedItemPosition())
												  {
													  case 0:
														  Calendar oneMonth = Calendar.getInstance();
														  oneMonth.add(Calendar.MONTH, -1);
														  smsTime = Long.toString(oneMonth.getTimeInMillis());
														  // The SMS date column is compared in milliseconds
														  // and the MMS one in seconds, hence the division.
														  // For example, a cutoff of 1700000000123 ms gives
														  // smsTime "1700000000123" and mmsTime "1700000000",
														  // because integer division drops the remainder.
														  mmsTime = Long.toString(oneMonth.getTimeInMillis() / 1000);
														  break;
													  case 1:
														  Calendar makeMonths = Calendar.getInstance();
														  makeMonths.add(Calendar.MONTH, -6);
														  smsTime = Long.toString(makeMonths.getTimeInMillis());
														  mmsTime = Long.toString(makeMonths.getTimeInMillis() / 1000);
														  break;
													  case 2:
														  Calendar oneYear = Calendar.getInstance();
														  // Subtracting twelve months gives the same instant
														  // as subtracting one year.
														  oneYear.add(Calendar.MONTH, -12);
														  smsTime = Long.toString(oneYear.getTimeInMillis());
														  mmsTime = Long.toString(oneYear.getTimeInMillis() / 1000);
														  break;
												  }

												  // The cutoff is bound as a selection argument.
												  // "date<=?" removes messages at or before it, and
												  // "locked=0" keeps any message the user has locked.
												  SqliteWrapper.delete(mActivity,
																	   mActivity.getContentResolver(),
																	   Sms.CONTENT_URI,
																	   "date<=? AND locked=0",
																	   new String[]{smsTime});

												  SqliteWrapper.delete(mActivity,
																	   mActivity.getContentResolver(),
																	   Mms.CONTENT_URI,
																	   "date<=? AND locked=0",
																	   new String[]{mmsTime});

												  // Progress is hidden only after both deletes have
												  // returned. The notification carries the localized
												  // text, not a count of the rows removed.
												  mActivity.hideProgress();
												  EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.old_messages_deleted)));
											  }
										  });
									  }
								  });
		// A null listener means Cancel just closes the dialog.
		builder.setNegativeButton(R.string.cancel, null);

		return DialogUtils.create(builder);
	}

	public void show(Messager activity)
	{
		try
		{
			// The tag and the handling of IllegalStateException work the same way as in the other
			// dialogs in this package: the call is logged and skipped once the activity's state
			// has been saved.
			super.show(activity.getSupportFragmentManager(), OldMessagesFragment.class.getSimpleName());
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
}
