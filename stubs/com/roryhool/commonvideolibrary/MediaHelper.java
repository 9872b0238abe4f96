// Stand-in for commonvideolibrary's MediaHelper (com.roryhool.commonvideolibrary, not served by Maven Central): reads a video file's frame size.
package com.roryhool.commonvideolibrary;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;

public class MediaHelper {
    /** Frame width in pixels of the video track of the file-path Uri, as stored (before rotation). */
    public static int GetWidth(Uri uri) throws IOException {
        return getVideoFormat(uri).getInteger(MediaFormat.KEY_WIDTH);
    }

    /** Frame height in pixels of the video track of the file-path Uri, as stored (before rotation). */
    public static int GetHeight(Uri uri) throws IOException {
        return getVideoFormat(uri).getInteger(MediaFormat.KEY_HEIGHT);
    }

    private static MediaFormat getVideoFormat(Uri uri) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(uri.getPath());
            int track = findTrack(extractor, "video/");
            if (track < 0) {
                throw new IOException("No video track in " + uri);
            }
            return extractor.getTrackFormat(track);
        } finally {
            extractor.release();
        }
    }

    /** Index of the first track whose MIME type starts with the prefix, or -1. */
    static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
