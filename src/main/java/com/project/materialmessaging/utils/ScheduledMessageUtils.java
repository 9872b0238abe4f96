package com.project.materialmessaging.utils;

import android.content.Context;
import android.net.Uri;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.project.materialmessaging.classes.ScheduledMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ScheduledMessageUtils {

    private ScheduledMessageUtils() {}

    /**
     * Stores a message to send at time and returns its row id. The attachment is copied into the
     * app's files, so it outlives the editor's temporary data: the prepared bytes when there are
     * any, otherwise the file behind rawUri; with neither the message is text only.
     */
    public static long createScheduledMessage(Context context, String telephones, long time, byte[] attachment,
                                              String text, String mime, Uri rawUri) {
        // An empty string, not null, marks a text-only message in the stored row.
        String attachmentUri = "";
        try {
            if (attachment != null && attachment.length > 0) {
                File file = newAttachmentFile(context, time);
                Files.write(attachment, file);
                attachmentUri = Uri.fromFile(file).toString();
            } else if (rawUri != null && !Uri.EMPTY.equals(rawUri) && rawUri.toString().length() > 0) {
                File file = newAttachmentFile(context, time);
                InputStream in = context.getContentResolver().openInputStream(rawUri);
                OutputStream out = new FileOutputStream(file);
                // Both streams are closed even when the copy fails, before the IOException reaches
                // the catch below.
                try {
                    ByteStreams.copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }
                attachmentUri = Uri.fromFile(file).toString();
            }
        } catch (IOException e) {
            // a message must not go out without the attachment it was scheduled with
            throw new IllegalStateException("Cannot store the scheduled attachment", e);
        }

        ScheduledMessage message = new ScheduledMessage(text, telephones, time, attachmentUri, mime);
        return message.save();
    }

    private static File newAttachmentFile(Context context, long time) {
        // time alone repeats when two messages are scheduled for the same moment, so nanoTime
        // keeps the file names apart.
        return new File(context.getFilesDir(), "scheduled_" + time + "_" + System.nanoTime());
    }
}
