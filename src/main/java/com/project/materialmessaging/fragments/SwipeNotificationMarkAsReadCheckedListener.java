/*
 * Reacts to the swipe-notification mark-as-read switch changing state: it stores the new value in
 * the shared Preferences instance and then sets the row's caption to the swipe-notifications on or
 * off string.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class SwipeNotificationMarkAsReadCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    SwipeNotificationMarkAsReadCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved on every change, whether the switch itself was tapped or the row
        // listener's delayed toggle flipped it.
        Preferences.sInstance.setSwipeNotificationMarkAsRead(isChecked);
        fragment.mSwipeNotificationMarkAsReadText.setText(isChecked ? fragment.getString(R.string.pref_swipe_notifications_on)
                : fragment.getString(R.string.pref_swipe_notifications_off));
    }
}
