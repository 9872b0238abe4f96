package com.project.materialmessaging.caches;

import com.project.materialmessaging.caches.ThreadCache.Message;
import com.project.materialmessaging.caches.ThreadCache.MmsMessage;
import com.project.materialmessaging.caches.ThreadCache.SmsMessage;

import java.util.ArrayDeque;

/**
 * Reuses message objects of rows that scrolled out of the thread list, so binding rows while
 * scrolling does not allocate a new message each time. ThreadCache overwrites the fields it reads
 * from the cursor; the SIM name is set only for multi-SIM rows, so it is cleared here.
 */
public final class MessagePool {
    /**
     * At most 50 objects of each type are kept. Messages recycled into a full pool are dropped and
     * left to the garbage collector.
     */
    private static final int MAX_POOL_SIZE = 50;

    private static final ArrayDeque<SmsMessage> sSmsPool = new ArrayDeque<>();
    private static final ArrayDeque<MmsMessage> sMmsPool = new ArrayDeque<>();

    private MessagePool() {
    }

    public static synchronized Message obtainSmsMessage() {
        // push and poll both work at the head, so the message recycled last is handed out first.
        SmsMessage message = sSmsPool.poll();
        return message != null ? message : new SmsMessage();
    }

    public static synchronized Message obtainMmsMessage() {
        MmsMessage message = sMmsPool.poll();
        return message != null ? message : new MmsMessage();
    }

    /**
     * The message must not be null, since ArrayDeque refuses null. The caller must stop using it
     * here, because the next obtain may return it.
     */
    public static synchronized void recycleSms(SmsMessage message) {
        if (sSmsPool.size() < MAX_POOL_SIZE) {
            message.simName = null;
            sSmsPool.push(message);
        }
    }

    public static synchronized void recycleMms(MmsMessage message) {
        if (sMmsPool.size() < MAX_POOL_SIZE) {
            message.simName = null;
            sMmsPool.push(message);
        }
    }
}
