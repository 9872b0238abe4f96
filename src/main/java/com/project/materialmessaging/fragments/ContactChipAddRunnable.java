/*
 * Main-thread step of the contact chip lookup: adds a raw chip from the looked-up name, the
 * original telephone and the photo, then focuses the editor if it exists.
 */
package com.project.materialmessaging.fragments;

import android.net.Uri;

class ContactChipAddRunnable
  implements Runnable
{
  final ContactChipLookupRunnable this$1;
  final String val$name;
  final Uri val$photo;

  ContactChipAddRunnable(ContactChipLookupRunnable outer, String name, Uri photo)
  {
    this$1 = outer;
    val$name = name;
    val$photo = photo;
  }

  public void run()
  {
    this$1.this$0.mChipsManager.addRawChip(val$name, this$1.val$telephone, val$photo);
    if (this$1.this$0.mEditor != null)
      this$1.this$0.mEditor.requestFocus();
  }
}
