/*
 * Result handler used when saving a draft for a new conversation: isDefaultMessagingApp schedules
 * OutboxDraftRunnable on the draft executor. It carries the contacts, thread id, context, text,
 * attachment bytes, MIME type and raw URI, which the runnable reads back through this$1.
 */
package com.project.materialmessaging.fragments;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager.DefaultMessagingAppResult;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.Preferences;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

class NewConversationDraftResult implements DefaultMessagingAppResult {
    final /* synthetic */ byte[] val$attachment;
    final /* synthetic */ Context val$context;
    final /* synthetic */ ArrayList val$contacts;
    final /* synthetic */ String val$message;
    final /* synthetic */ String val$mimeType;
    final /* synthetic */ Uri val$rawUri;
    final /* synthetic */ int val$threadId;
    final /* synthetic */ ThreadFragment this$0;

    NewConversationDraftResult(ThreadFragment this$0, ArrayList contacts, int threadId, Context context, String message, byte[] attachment, String mimeType, Uri rawUri) {
        this.this$0 = this$0;
        this.val$contacts = contacts;
        this.val$threadId = threadId;
        this.val$context = context;
        this.val$message = message;
        this.val$attachment = attachment;
        this.val$mimeType = mimeType;
        this.val$rawUri = rawUri;
    }

    public void isDefaultMessagingApp() {
        // The delay is the animation delay preference in milliseconds, so a 300 ms setting starts
        // the save 300 ms after this call.
        ExecutorManager.mDraft.schedule(new OutboxDraftRunnable(this), Preferences.sInstance.getAnimationDelay().milliseconds(), TimeUnit.MILLISECONDS);
    }
}
