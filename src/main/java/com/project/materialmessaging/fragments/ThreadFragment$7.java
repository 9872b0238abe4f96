package com.project.materialmessaging.fragments;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager.DefaultMessagingAppResult;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.Preferences;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Runs only once the app is confirmed as the default messaging app, since writing to the SMS
 * provider depends on that.
 */
class ThreadFragment$7 implements DefaultMessagingAppResult {
    final /* synthetic */ byte[] val$attachment;
    final /* synthetic */ Context val$context;
    final /* synthetic */ ArrayList val$contacts;
    final /* synthetic */ String val$message;
    final /* synthetic */ String val$mimeType;
    final /* synthetic */ Uri val$rawUri;
    final /* synthetic */ int val$threadId;
    final /* synthetic */ ThreadFragment this$0;

    /**
     * The constructor takes contacts, thread id, context, message, attachment, mime and raw uri,
     * in that order.
     */
    ThreadFragment$7(ThreadFragment this$0, ArrayList arrayList, int i, Context context, String str, byte[] bArr, String str2, Uri uri) {
        this.this$0 = this$0;
        this.val$contacts = arrayList;
        this.val$threadId = i;
        this.val$context = context;
        this.val$message = str;
        this.val$attachment = bArr;
        this.val$mimeType = str2;
        this.val$rawUri = uri;
    }

    public void isDefaultMessagingApp() {
        // The outbox write is delayed by the animation delay on the draft executor, so it starts
        // after the UI animation.
        ExecutorManager.mDraft.schedule(new ThreadFragment$7$1(this), Preferences.sInstance.getAnimationDelay().milliseconds(), TimeUnit.MILLISECONDS);
    }
}
