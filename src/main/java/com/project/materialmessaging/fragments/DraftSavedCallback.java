/*
 * Runs when DraftsManager reports a draft saved: posts a "message saved" notice on the EventBus
 * and, for drafts of existing conversations, a NotifyConversationUpdated event.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.managers.DraftsManager.SaveDraftCallback;

import de.greenrobot.event.EventBus;

class DraftSavedCallback implements SaveDraftCallback {
    final /* synthetic */ SaveDraftRunnable this$1;

    DraftSavedCallback(SaveDraftRunnable this$1) {
        this.this$1 = this$1;
    }

    public void onDraftSaved() {
        try {
            EventBus.getDefault().post(new LocalNotification(this.this$1.val$context.getString(R.string.message_saved)));
            // New-message drafts skip the update event; any exception from either post is only
            // printed.
            if (!this.this$1.val$isNewMessageDraft) {
                EventBus.getDefault().post(new NotifyConversationUpdated());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
