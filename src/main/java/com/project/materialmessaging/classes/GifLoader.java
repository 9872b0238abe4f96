package com.project.materialmessaging.classes;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import com.google.common.io.ByteStreams;
import com.project.materialmessaging.R;
import com.project.materialmessaging.gif.GifDecoder;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.utils.ViewUtils;

import java.io.InputStream;

/**
 * Background task that decodes a GIF, scales every frame to the view size and starts playback.
 */
class GifLoader implements Runnable{

    final MaterialImageView imageView;
    final Uri gifUri;
    final int attempts;

    GifLoader(MaterialImageView imageView,
          Uri gifUri,
          int attempts){

        this.imageView = imageView;
        this.gifUri = gifUri;
        this.attempts = attempts;
    }

    @Override
    public void run() {
        try {
            // Set the uri as the currently displayed uri
            imageView.currentlyDisplayedUri = gifUri;

            // Decode the file and wait
            byte[] gifbytes;
            try (InputStream in = imageView.getContext().getContentResolver().openInputStream(gifUri)) {
                gifbytes = ByteStreams.toByteArray(in);
            }
            // The callback returns each frame unchanged.
            imageView.mGifDecoder = new GifDecoder(
                    gifbytes, 0, gifbytes.length,
                    new GifDecoder.OnFrameAvailable() {
                        @Override
                        public Bitmap onFrameAvailable(final Bitmap frame) {
                            // Return the frame
                            return frame;
                        }
                    }
            );
            imageView.mGifDecoder.run();

            // Set the number of bitmaps
            imageView.bitmaps = new Bitmap[imageView.mGifDecoder.getFrameCount()];

            // Set the delays
            imageView.delays = imageView.mGifDecoder.getDelays();

            // Load the bitmaps
            int w, h;
            // Frames stay null until scaled, so playback stops at the first missing one.
            for (int i = 0; i < imageView.mGifDecoder.getFrameCount(); i++) {
                // Set a blank bitmap
                imageView.bitmaps[i] = null;

                // Set the default image preferences
                w = -1;
                h = -1;

                // Wait to get the size for the imageview
                for (int retry = 0; (w <= 0 && h <= 0) && retry < 50; retry++) {
                    // Try to grab the width and height
                    w = imageView.getWidth();
                    h = imageView.getHeight();

                    // wait
                    SystemClock.sleep(10);
                }

                // Retry up to 3 times when running out of memory
                for (int retry = 0; imageView.bitmaps[i] == null && retry < 3; ) {
                    // Attempt to get the bitmap
                    try {
                        // Get the bitmap
                        imageView.bitmaps[i] = ViewUtils.getResizedBitmap(imageView.mGifDecoder.getFrameImage(i), w, h);

                        // Recycle the old bitmap
                        imageView.mGifDecoder.getFrameImage(i).recycle();
                    } catch (OutOfMemoryError ex) {
                        System.gc();
                        ex.printStackTrace();
                        // Lower res
                        w /= 2;
                        h /= 2;
                        retry++;
                    }
                }
            }

            imageView.mGifDecoder.free();

            // Start playing the gif
            imageView.startPlaying();
        }catch (Throwable ex){
            // Print the stack trace
            ex.printStackTrace();

            // Only retry if the decoder was created
            if(imageView.mGifDecoder != null) {
                // Up to five retries on the main thread, then the error image is shown.
                if (attempts < 5) {
                    imageView.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reattempt loading the gif
                            imageView.setGif(gifUri, attempts + 1);
                        }
                    });
                }else{
                    imageView.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Give up loading the gif, display the error image instead
                            SquareManager.sInstance.loadResIdIntoImage(R.drawable.error, imageView, false);
                        }
                    });
                }
            }
        }
    }
}
