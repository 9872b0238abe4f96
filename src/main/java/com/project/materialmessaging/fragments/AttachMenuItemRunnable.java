/*
 * Performs the attach action chosen in the attach popup. It first closes the popup, then maps the
 * item position, 0 through 8, to an action on the owning ThreadFragment. The camera and video
 * entries check PermissionsManager first, and the pickers launch ACTION_GET_CONTENT or ACTION_PICK
 * through startActivityForResult. The sound recorder starts only if some activity can handle its
 * intent. A position outside 0 to 8 matches no case, so only the popup closes.
 */
package com.project.materialmessaging.fragments;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.permissions.PermissionsManager;

import de.greenrobot.event.EventBus;

class AttachMenuItemRunnable implements Runnable {
	final private AttachMenuItemClickListener listener;
	final private int position;

	AttachMenuItemRunnable(final AttachMenuItemClickListener listener, final int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		// Runs before the switch, so the popup also closes for a position that matches no case.
		listener.callback.fragment.mActivity.closePopupWindow();

		Intent intent;
		switch (position) {
			case 0:
				// check permissions for image capture
				if (PermissionsManager.sInstance.hasCameraPermission(listener.callback.fragment.mActivity)) {
					// Without camera permission, this run only requests the permission and takes
					// no shot.
					listener.callback.fragment.requestCameraShot();
				} else {
					PermissionsManager.sInstance.requestCameraPermission(listener.callback.fragment.mActivity);
				}

				break;
			case 1:
				// Each request code equals its menu position (1, 3, 5, 6, 7, 8), so the fragment's
				// result handling relies on the attach options array keeping this order.
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				listener.callback.fragment.startActivityForResult(intent, 1);
				break;
			case 2:
				// let the user enter an image url
				ImageUrlFragment.newInstance(listener.callback.fragment.mThread.id).show(listener.callback.fragment.mActivity);
				break;
			case 3:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/gif");
				listener.callback.fragment.startActivityForResult(intent, 3);
				break;
			case 4:
				// check permissions for camera
				if (PermissionsManager.sInstance.hasCameraPermission(listener.callback.fragment.mActivity)) {
					listener.callback.fragment.requestVideo();
				} else {
					// Video uses a separate permission request from the camera shot in position 0,
					// though both first check the same camera permission.
					PermissionsManager.sInstance.requestVideoPermission(listener.callback.fragment.mActivity);
				}

				break;
			case 5:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("video/*");
				listener.callback.fragment.startActivityForResult(intent, 5);
				break;
			case 6:
				intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
				// Caps the recording at the carrier's maximum MMS message size in bytes, read from
				// the carrier config values.
				intent.putExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES,
						ConfigValuesManager.sInstance.getCarrierConfigValues()
								.getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE));

				// resolveActivity returns null when no installed app handles the record action. In
				// that case a LocalNotification goes out on the default EventBus instead of an
				// activity start.
				if (intent.resolveActivity(listener.callback.fragment.mActivity.getPackageManager()) != null) {
					listener.callback.fragment.startActivityForResult(intent, 6);
				} else {
					EventBus.getDefault().post(new LocalNotification(listener.callback.fragment.mActivity.getString(R.string.sound_recorder_unavailable)));
				}

				break;
			case 7:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("audio/*");
				listener.callback.fragment.startActivityForResult(intent, 7);
				break;
			case 8:
				// Picks an entry from the contacts provider, and the result returns under request
				// code 8.
				intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				listener.callback.fragment.startActivityForResult(intent, 8);
				break;
		}
	}
}
