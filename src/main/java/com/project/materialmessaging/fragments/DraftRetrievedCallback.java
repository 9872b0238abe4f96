/*
 * Restores a saved draft into a ThreadFragment. It posts a "draft restored" notice, loads the
 * attachment bytes, MIME type and raw URI into the MessageManager singleton, and rebuilds the MMS
 * preview. It then puts the text back in the editor. A draft made for a new message also deletes
 * its stored message row and turns the thread back into a temporary one with a chip per contact.
 */
package com.project.materialmessaging.fragments;

import android.net.Uri;
import android.text.TextUtils;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.classes.MessageThread.Type;
import com.project.materialmessaging.managers.DraftsManager.Draft;
import com.project.materialmessaging.managers.DraftsManager.GetDraftCallback;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

class DraftRetrievedCallback
  implements GetDraftCallback
{
  final ThreadFragment fragment;

  DraftRetrievedCallback(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onDraftRetrieved(Draft draft)
  {
    EventBus.getDefault().post(new LocalNotification(fragment.mActivity.getString(R.string.draft_restored)));
    // These shared fields are set before the preview is rebuilt on the following call.
    MessageManager.sInstance.mBytes = draft.attachment;
    MessageManager.sInstance.mMimeType = draft.mime;
    MessageManager.sInstance.rawUri = Uri.parse(draft.rawUri);
    fragment.restoreMmsAttachmentPreview();
    // Empty or null text is skipped, and so is a fragment whose editor is gone.
    if ((!TextUtils.isEmpty(draft.message)) && (fragment.mEditor != null))
    {
      fragment.mEditor.setText(draft.message);
      // Puts the cursor after the last character, e.g. at index 12 for 12 characters of text.
      fragment.mEditor.setSelection(fragment.mEditor.getText().length());
    }
    if (draft.isDraftNewMessage)
    {
      // The stored new-message row is deleted from the provider by the URI kept in the draft.
      SqliteWrapper.delete(fragment.mActivity, fragment.mActivity.getContentResolver(), Uri.parse(draft.uriOfNewMessageDraft), null, null);
      fragment.mThread.type = Type.TEMP_THREAD;
      // With the count reset to zero, the thread is again treated as a conversation with no
      // messages.
      fragment.mThread.messageCount = 0;
      Iterator<Contact> iterator = ((ArrayList<Contact>)draft.contacts).iterator();
      while (iterator.hasNext())
      {
        Contact contact = iterator.next();
        fragment.mChipsManager.addRawChip(contact.getName(fragment.mActivity), contact.getNumber());
      }
    }
  }
}
