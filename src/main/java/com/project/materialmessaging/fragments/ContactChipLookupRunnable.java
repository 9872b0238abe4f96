/*
 * Looks up a telephone number's contact name and photo. It then posts ContactChipAddRunnable
 * through the fragment's handler, delayed by the user's animation delay.
 */
package com.project.materialmessaging.fragments;

import android.net.Uri;

import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.Preferences;

class ContactChipLookupRunnable
  implements Runnable
{
  final ThreadFragment this$0;
  final String val$telephone;

  ContactChipLookupRunnable(ThreadFragment fragment, String telephone)
  {
    this$0 = fragment;
    val$telephone = telephone;
  }

  public void run()
  {
    // The id is looked up first because the photo is found by contact id, not by number.
    int contactId = ContactUtils.contactIdFromNumber(this$0.mActivity, val$telephone);
    String name = ContactUtils.contactNameFromNumber(this$0.mActivity, val$telephone);
    Uri photoUri = ContactUtils.photoUriFromContactId(this$0.mActivity, contactId, false, true);
    this$0.mHandler.postDelayed(new ContactChipAddRunnable(this, name, photoUri), Preferences.sInstance.getAnimationDelay().milliseconds());
  }
}
