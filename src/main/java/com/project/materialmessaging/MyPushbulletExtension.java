/*
 * Lets a Pushbullet client dismiss notifications for, and reply to, SMS or MMS conversations. Both
 * callbacks parse the conversation string as a numeric thread id, so a non-numeric value makes
 * Long.valueOf throw. A dismissal just clears that thread's notification. An incoming reply first
 * loads the thread through the conversations cache, then on the shared executor clears the
 * notification and sends the text to the thread's contacts as a message in the existing thread.
 */
package com.project.materialmessaging;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.pushbullet.android.extension.MessagingExtension;

public class MyPushbulletExtension extends MessagingExtension {
    @Override
    protected void onConversationDismissed(String conversation) {
        // The long id is narrowed to int because the notification manager keys notifications by
        // int thread id.
        final int threadId = Long.valueOf(conversation).intValue();
        NotificationManager.sInstance.clearRegularNotification(threadId);
    }

    @Override
    protected void onMessageReceived(final String conversation, final String message) {
        // Ignore messages for the invalid conversation id (-1).
        if (Long.valueOf(conversation) != -1L) {
            // The thread is loaded before sending because the payload needs its contacts and name.
            ConversationsCache.sInstance.getFresh(this, Long.valueOf(conversation), new RetrieveConversation() {
                @Override
                public void onConversationRetrieved(final MessageThread thread) {
                    // Clearing and sending run on the executor, off the thread that delivered the
                    // callback.
                    ExecutorManager.mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final int threadId = Long.valueOf(conversation).intValue();
                            NotificationManager.sInstance.clearRegularNotification(threadId);
                            // The group flag is true only when the thread has more than one
                            // contact.
                            MessagePayload messagePayload = new MessagePayload(
                                    message,
                                    0,
                                    thread.contacts.size() > 1,
                                    new byte[0],
                                    "",
                                    thread.contacts,
                                    threadId,
                                    thread.name,
                                    MessageThread.Type.EXISTING_THREAD
                            );
                            MessageManager.sInstance.send(
                                    null,
                                    0,
                                    messagePayload
                            );
                        }
                    });
                }
            }, false);
        }
    }
}
