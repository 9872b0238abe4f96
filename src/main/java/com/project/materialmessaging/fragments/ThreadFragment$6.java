package com.project.materialmessaging.fragments;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.managers.DraftsManager;

import java.util.ArrayList;

/**
 * Captures every draft field so the save can run later, off the caller.
 */
class ThreadFragment$6 implements Runnable {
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

    /**
     * The parameter order differs from the field order. Any call site must pass thread id,
     * message, attachment, mime, raw uri, isNewMessageDraft, draft uri, contacts and context, in
     * that order.
     */
    ThreadFragment$6(ThreadFragment this$0, int i, String str, byte[] bArr, String str2, Uri uri, boolean z, Uri uri2, ArrayList arrayList, Context context) {
        this.this$0 = this$0;
        this.val$threadId = i;
        this.val$message = str;
        this.val$attachment = bArr;
        this.val$mime = str2;
        this.val$rawUri = uri;
        this.val$isNewMessageDraft = z;
        this.val$uriOfNewMessageDraft = uri2;
        this.val$contacts = arrayList;
        this.val$context = context;
    }

    public void run() {
        // The saved-draft callback reads isNewMessageDraft and context from this runnable.
        DraftsManager.sInstance.saveDraft(this.val$threadId, this.val$message, this.val$attachment, this.val$mime, this.val$rawUri, this.val$isNewMessageDraft, this.val$uriOfNewMessageDraft, this.val$contacts, new ThreadFragment$6$1(this));
    }
}
