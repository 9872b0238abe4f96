/*
 * An image view that plays GIF frames by reposting the gifPlayer runnable on the main-thread
 * handler, showing each frame for its own delay. setGif hands decoding to a GifLoader on the
 * executor unless that uri is already shown. Playback restarts on attach to a window and stops on
 * detach, and requestLayout is ignored while lockLayout is true.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.makeramen.RoundedImageView;
import com.project.materialmessaging.R;
import com.project.materialmessaging.gif.GifDecoder;
import com.project.materialmessaging.managers.ExecutorManager;

public class MaterialImageView extends RoundedImageView {

    /**
     * Parallel arrays filled by the loader: frame i is shown for delays[i] milliseconds.
     */
    Bitmap bitmaps[] = new Bitmap[]{};
    int delays[] = new int[]{};
    int index = 0;
    boolean playing = false;
    boolean attached = false;
    GifDecoder mGifDecoder;
    Uri currentlyDisplayedUri = Uri.EMPTY;

    Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean lockLayout = true;

    /**
     * With three frames and index 2, it shows frame 2, reposts itself after delays[2] and wraps
     * index to 0; with no frames loaded it sets playing to false at once.
     */
    private Runnable gifPlayer = new Runnable() {
        @Override
        public void run() {
            // GIF must be playing, bitmaps must be loaded and image must not be recycled
            if (playing && bitmaps != null && index < bitmaps.length && bitmaps[index] != null && !bitmaps[index].isRecycled()) {
                // Set the image
                setImageBitmap(bitmaps[index]);
                // Post the next frame after the required delay for the current frame
                mHandler.postDelayed(gifPlayer, delays[index]);
                // Go to the next frame
                index = index + 1;
                // Loop around the frames
                index = index % bitmaps.length;
            } else {
                // Something isn't right just stop running
                playing = false;
            }
        }
    };

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void stopPlaying() {
        playing = false;
        mHandler.removeCallbacks(gifPlayer);
    }

    public void clearGif() {
        stopPlaying();
        bitmaps = new Bitmap[]{};
        delays = new int[]{};
        currentlyDisplayedUri = Uri.EMPTY;
        mGifDecoder = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // When no frames are loaded yet, this first run simply stops.
        startPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopPlaying();
    }

    @Override
    public void requestLayout() {
        if (!lockLayout)
            super.requestLayout();
    }


    public void setGif(Uri gifUri, int attempts) {
        // For the same uri, playback restarts from the current frame without decoding again.
        if (currentlyDisplayedUri.compareTo(gifUri) == 0) {
            startPlaying();
        } else {
            clearGif();
            // The placeholder image is shown while the loader decodes on a background thread.
            setImageResource(R.drawable.rainbowbackground2);
            ExecutorManager.mExecutor.execute(new GifLoader(this, gifUri, attempts));
        }
    }

    public void startPlaying() {
        // Pending posts are removed first, so only one frame chain runs at a time.
        stopPlaying();

        playing = true;

        // Launch the gif
        mHandler.post(gifPlayer);
    }

}
