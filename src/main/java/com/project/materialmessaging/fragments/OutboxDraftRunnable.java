/*
 * Saves a new-conversation draft in four steps. It clears the thread from ConversationsCache and
 * asks the list to scroll to the top on its next cursor change. It then adds an outbox SMS to the
 * thread whose body is the "sending" string. Finally it saves the draft payload to disk together
 * with that message's URI.
 */
package com.project.materialmessaging.fragments;

import android.net.Uri;
import android.provider.Telephony;

import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.fragments.classes.ScrollToTopOnCursorChange;
import com.project.materialmessaging.mms.statics.Telephony.Sms;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

class OutboxDraftRunnable implements Runnable {
    final /* synthetic */ NewConversationDraftResult this$1;

    OutboxDraftRunnable(NewConversationDraftResult this$1) {
        this.this$1 = this$1;
    }

    public void run() {
        try {
            String address = this.this$1.this$0.getName(this.this$1.val$contacts);
            ConversationsCache.sInstance.clear(this.this$1.val$threadId);
            EventBus.getDefault().post(new ScrollToTopOnCursorChange());
            // The returned URI names the new outbox row and is passed on with true where saves for
            // existing threads pass false and Uri.EMPTY.
            Uri messageOutboxUri = Sms.addMessageToUri(this.this$1.val$context.getContentResolver(), Telephony.Sms.Outbox.CONTENT_URI, address, "", this.this$1.val$context.getString(R.string.sending), System.currentTimeMillis(), true, Preferences.sInstance.getDeliveryReports(), this.this$1.val$threadId);
            this.this$1.this$0.saveDraftPayloadToDisk(this.this$1.val$context, this.this$1.val$threadId, this.this$1.val$message, this.this$1.val$attachment, this.this$1.val$mimeType, this.this$1.val$rawUri, true, messageOutboxUri, this.this$1.val$contacts, false);
        } catch (Exception e) {
            // Any exception in these steps is printed and swallowed.
            e.printStackTrace();
        }
    }
}
