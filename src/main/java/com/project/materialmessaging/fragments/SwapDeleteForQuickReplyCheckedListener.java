/*
 * Reacts to a switch changing state by saving the value as the swap-delete-for-quick-reply
 * preference and then writing the matching on or off string into the fragment's
 * mSwapDeleteForMarkReadText caption.
 */
package com.project.materialmessaging.fragments;

import android.widget.CompoundButton;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.Preferences;

class SwapDeleteForQuickReplyCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NavigationDrawerFragment fragment;

    SwapDeleteForQuickReplyCheckedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.sInstance.setSwapDeleteForQuickReply(isChecked);
        // A true value selects swap_delete_for_quick_reply_on and a false value selects
        // swap_delete_for_quick_reply_off, both shown in that same caption view.
        fragment.mSwapDeleteForMarkReadText.setText(isChecked ? fragment.getString(R.string.swap_delete_for_quick_reply_on)
                : fragment.getString(R.string.swap_delete_for_quick_reply_off));
    }
}
