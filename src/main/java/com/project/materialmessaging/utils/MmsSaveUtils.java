/*
 * Copies an attachment named by a content Uri into the shared MediaStore as audio, an image or a
 * video. Each method fills a ContentValues row with title, MIME type and timestamps, inserts it
 * into the external collection, and then streams the source bytes into the new entry. The image
 * and video methods then ask MediaStore for a mini thumbnail of the new row. Every exception is
 * printed and swallowed, so callers get no sign of failure.
 */
package com.project.materialmessaging.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.common.io.ByteStreams;
import com.google.common.io.Closer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MmsSaveUtils {   
    public static void insertAudio(Context context, String title, String mime, Uri audio) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mime);
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds; for example, 12,345,678 ms
        // gives 12,345 s.
        long dateTakenSeconds = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTakenSeconds);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        ContentResolver resolver = context.getContentResolver();

        try {
            Uri outUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            // Closer closes the registered streams in reverse order in its finally, even when the
            // copy throws. The first exception is rethrown and then caught by the outer catch.
            Closer closer = Closer.create();
            OutputStream out = closer.register(resolver.openOutputStream(outUri));
            try {
                InputStream in = closer.register(resolver.openInputStream(audio));
                ByteStreams.copy(in, out);
                // Flushed before the Closer closes the stream, so buffered bytes reach the
                // provider.
                out.flush();
            } finally {
                closer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertImage(Context context, String title, String description,
                                   String mime, Uri image) {
        // Image record
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        long dateTakenSeconds = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTakenSeconds);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        ContentResolver resolver = context.getContentResolver();

        try {
            // The same insert-then-copy steps as insertAudio, but into the images collection.
            Uri outUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Closer closer = Closer.create();
            OutputStream out = closer.register(resolver.openOutputStream(outUri));
            try {
                InputStream in = closer.register(resolver.openInputStream(image));
                ByteStreams.copy(in, out);
                out.flush();
            } finally {
                closer.close();
            }

            // Create thumbnail
            long id = ContentUris.parseId(outUri);
            MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertVideo(Context context, String title, String description,
                                   String mime, Uri video) {
        // Video record
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        long dateTakenSeconds = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTakenSeconds);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        ContentResolver resolver = context.getContentResolver();

        try {
            // Unlike audio and images, the video is written straight to the file path stored in
            // the new row's DATA column, not through a resolver output stream.
            Uri outUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Cursor cur = context.getContentResolver().query(outUri, null, null, null, null);
            cur.moveToFirst();
            // The path is read from the first row of the query on the newly inserted Uri.
            String path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
            cur.close();

            File videoFile = new File(path);
            // Parent directories and the file are created before writing. createNewFile returns
            // false if the file already exists, and FileOutputStream then overwrites it.
            videoFile.getParentFile().mkdirs();
            videoFile.createNewFile();
            Closer closer = Closer.create();

            OutputStream out = closer.register(new FileOutputStream(path));
            try {
                InputStream in = closer.register(context.getContentResolver().openInputStream(video));
                ByteStreams.copy(in, out);
                out.flush();
            } finally {
                closer.close();
            }

            // Create thumbnail
            long id = ContentUris.parseId(outUri);
            MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
