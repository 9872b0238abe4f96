package com.project.materialmessaging.utils;

import android.content.Intent;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.managers.MessageManager;

/**
 * Helpers for attaching images given by url to a thread's outgoing message.
 */
public final class ImageUtils {

    /**
     * Starts the service an intent names (the caller runs startService with it).
     */
    public interface SendMms {
        void send(Intent intent);
    }

    // MessageManager's request code for an image given by url
    private static final int IMAGE_URL = 2;

    private ImageUtils() {}

    /**
     * Attaches the image at url to the thread's message, as an image picked from the gallery
     * would be: MessageManager downloads and scales it and shows the preview. The url travels as
     * the intent's action, which is where that request code reads it. The image is sent with the
     * message, so sendMms is not called: the tree has no service that would send it alone.
     */
    public static void addUrlImage(Messager messager, int threadId, String url, SendMms sendMms) {
        // Intent(String) is the action constructor, so the url is not parsed as a Uri here.
        // threadId picks which thread's message gets the image.
        MessageManager.sInstance.processMmsAttachmentSelection(messager, threadId, IMAGE_URL, new Intent(url));
    }
}
