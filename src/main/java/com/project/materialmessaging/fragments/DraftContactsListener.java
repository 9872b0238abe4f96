/*
 * First step of saving a draft whose recipients come from the chips. Once the chip contacts are
 * resolved, it hides the chips and asks MessageManager for the thread id of those contacts. The
 * draft text, attachment bytes, MIME type and raw URI are held here unchanged.
 * DraftThreadIdCallback and then DraftConversationCallback read them back through this$1 and pass
 * them to ThreadFragment's save methods.
 */
package com.project.materialmessaging.fragments;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.listeners.GetContactsFromChips;
import com.project.materialmessaging.managers.ChipsManager;
import com.project.materialmessaging.managers.MessageManager;

import java.util.ArrayList;

class DraftContactsListener implements GetContactsFromChips {
    final /* synthetic */ String val$attachmentMime;
    final /* synthetic */ byte[] val$attachmentBytes;
    final /* synthetic */ ChipsManager val$chipsManager;
    final /* synthetic */ Context val$context;
    final /* synthetic */ String val$existingMessage;
    final /* synthetic */ Uri val$rawUri;
    final /* synthetic */ ThreadFragment this$0;

    DraftContactsListener(ThreadFragment this$0, ChipsManager chipsManager, Context context, String existingMessage, byte[] attachmentBytes, String attachmentMime, Uri rawUri) {
        this.this$0 = this$0;
        this.val$chipsManager = chipsManager;
        this.val$context = context;
        this.val$existingMessage = existingMessage;
        this.val$attachmentBytes = attachmentBytes;
        this.val$attachmentMime = attachmentMime;
        this.val$rawUri = rawUri;
    }

    public void onContactsReady(ArrayList contactsFromChips) {
        this.val$chipsManager.hideChips();
        // The contacts list travels with the callback, so the final step can store them with the
        // draft.
        MessageManager.sInstance.getThreadIdForContacts(contactsFromChips, new DraftThreadIdCallback(this, contactsFromChips));
    }
}
