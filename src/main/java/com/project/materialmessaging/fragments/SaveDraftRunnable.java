/*
 * Holds everything needed to save one thread's draft: the text, the attachment bytes with their
 * MIME type and raw URI, the recipients, and whether it is a draft for a new message with that
 * draft's URI. When run, it passes these to DraftsManager together with a DraftSavedCallback built
 * on this runnable, which is how the result gets back.
 */
package com.project.materialmessaging.fragments;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.managers.DraftsManager;

import java.util.ArrayList;

class SaveDraftRunnable implements Runnable {
    final /* synthetic */ ThreadFragment this$0;
    final /* synthetic */ byte[] val$attachment;
    final /* synthetic */ Context val$context;
    final /* synthetic */ ArrayList val$contacts;
    final /* synthetic */ boolean val$isNewMessageDraft;
    final /* synthetic */ String val$message;
    final /* synthetic */ String val$mime;
    final /* synthetic */ Uri val$rawUri;
    final /* synthetic */ int val$threadId;
    final /* synthetic */ Uri val$uriOfNewMessageDraft;

    SaveDraftRunnable(ThreadFragment this$0, int threadId, String message, byte[] attachment, String mime, Uri rawUri, boolean isNewMessageDraft, Uri uriOfNewMessageDraft, ArrayList contacts, Context context) {
        this.this$0 = this$0;
        this.val$threadId = threadId;
        this.val$message = message;
        this.val$attachment = attachment;
        this.val$mime = mime;
        this.val$rawUri = rawUri;
        this.val$isNewMessageDraft = isNewMessageDraft;
        this.val$uriOfNewMessageDraft = uriOfNewMessageDraft;
        this.val$contacts = contacts;
        // The context is not passed to saveDraft; DraftSavedCallback can read it and the other
        // fields through the runnable it is given.
        this.val$context = context;
    }

    public void run() {
        // All values were fixed when this runnable was built, so text typed after posting is not
        // part of this save.
        DraftsManager.sInstance.saveDraft(this.val$threadId, this.val$message, this.val$attachment, this.val$mime, this.val$rawUri, this.val$isNewMessageDraft, this.val$uriOfNewMessageDraft, this.val$contacts, new DraftSavedCallback(this));
    }
}
