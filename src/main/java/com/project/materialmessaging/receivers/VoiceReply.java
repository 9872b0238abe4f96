package com.project.materialmessaging.receivers;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.utils.ThreadUtils;

/**
 * This receiver is used to reply to messages directly from the notification.
 */
public class VoiceReply extends BroadcastReceiver {

    public static final String REPLY_FILTER = "com.project.materialmessaging.VOICE_REPLY";
    public static final String VOICE_REPLY_KEY = "com.project.materialmessaging.VOICE_REPLY_KEY";
    public static final String THREAD_ID = "com.project.materialmessaging.THREAD_ID";

    /**
     * Get the message text from the intent.
     *
     * @param intent Contains the intent for the broadcast receiver
     * @return the text of the reply
     */
    final CharSequence getMessageText(Intent intent) {
        // Returns "" when the intent holds no remote-input results; a bundle without
        // VOICE_REPLY_KEY gives null.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence(VOICE_REPLY_KEY);
        }

        return "";
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Without a thread id the broadcast is ignored.
        long threadId = intent.getLongExtra(THREAD_ID, -1);

        if (threadId != -1) {
            ThreadUtils.markRead(context, Long.valueOf(threadId).intValue());
            // The thread is marked read before the conversation is reloaded; the callback carries
            // the intent and thread id on to build the reply.
            ConversationsCache.sInstance.getFresh(context, threadId,
                    new VoiceReplyCallback(this, intent, threadId), false);
        }
    }
}
