package com.project.materialmessaging.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.ImageGallery;
import com.project.materialmessaging.managers.MmsGalleryManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * View, colour and bitmap helpers. The scaling helpers shrink an image until it fits both the
 * carrier's largest width and height and, once compressed, the carrier's message size.
 */
public final class ViewUtils {

    // quality used whenever a bitmap is compressed, for sending and for size estimates alike
    private static final int COMPRESS_QUALITY = 90;

    // each size retry keeps this share of the previous width and height
    private static final float SHRINK_STEP = 0.8f;

    // extra touch area added on every side by increaseClickableArea
    private static final int EXTRA_TOUCH_DP = 12;

    private ViewUtils() {}

    public static int dipToPixels(Context context, float dip) {
        // Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 px.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality, so PNG sizes change only with the image's
        // dimensions.
        bitmap.compress(format, COMPRESS_QUALITY, stream);
        return stream.toByteArray();
    }

    /**
     * Black or white, whichever reads better on the given colour (perceived brightness).
     */
    public static int getColorWithReasonableContrast(int color) {
        // Rec. 601 luma weights. White gives 1.0, and pure red gives 0.299, which gets white text.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        // Yellow 0xFFFFEB3B is about 0.87 and gets black; blue 0xFF2196F3 is about 0.49 and gets
        // white.
        return brightness > 0.6 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Multiplies each colour channel by factor (0.8 gives a colour 20% darker); alpha is kept.
     */
    public static int darker(int color, float factor) {
        // Truncates each channel: 0xFF2196F3 at 0.8 gives 0xFF1A78C2. The max only guards against
        // negative factors.
        return Color.argb(Color.alpha(color),
                Math.max((int) (Color.red(color) * factor), 0),
                Math.max((int) (Color.green(color) * factor), 0),
                Math.max((int) (Color.blue(color) * factor), 0));
    }

    /**
     * Renders a view that is not attached to a window. Sizes fixed in its layout params are used;
     * other dimensions are measured within the screen's size.
     */
    public static Bitmap loadBitmapFromView(Context context, View view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Fixed sizes are measured EXACTLY. match_parent and wrap_content are negative, so they
        // fall back to AT_MOST the screen size.
        int widthSpec = params != null && params.width > 0
                ? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        // layout must come before draw, or children have no positions.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // At least 1x1, because createBitmap throws for a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getMeasuredWidth(), 1), Math.max(view.getMeasuredHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Snapshot of a view already laid out on screen; null while it has no size yet.
     */
    public static Bitmap loadFullBitmapFromView(View view) {
        // createBitmap would throw for a view that has not been laid out yet.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Fits the bitmap inside width x height, keeping its aspect ratio. The result is always a new
     * bitmap, so the caller may recycle the source.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // min keeps both sides inside the box, and the result can be larger than the source:
        // 100x50 into 400x400 gives 400x200.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.max(Math.round(bitmap.getWidth() * scale), 1),
                Math.max(Math.round(bitmap.getHeight() * scale), 1), true);
        // createScaledBitmap may return the source itself when the size is unchanged; the copy
        // keeps the new-bitmap promise.
        if (resized == bitmap) {
            resized = bitmap.copy(bitmap.getConfig(), true);
        }
        return resized;
    }

    /**
     * Scales down (never up) to the carrier limits; the size limit is checked on the PNG encoding,
     * the format the caller sends.
     */
    public static Bitmap scaleImageFromImage(Bitmap bitmap, int maxMessageSize, int maxWidth, int maxHeight) {
        return scaleToLimits(bitmap, maxMessageSize, maxWidth, maxHeight, Bitmap.CompressFormat.PNG);
    }

    /**
     * Decodes the image subsampled close to the carrier's largest size, then scales it to the
     * limits; PNG stays PNG for the size check, every other type is checked as JPEG.
     */
    public static Bitmap scaleImageFromBytes(byte[] bytes, int maxMessageSize, int maxWidth, int maxHeight, String mime) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the bounds only: no pixels are allocated, and just outWidth and outHeight are
        // filled.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int sampleSize = 1;
        // Halves only while both halved sides stay at or above the limits. 4000x3000 with limits
        // 640x480 gives 4, decoding 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        return scaleToLimits(decoded, maxMessageSize, maxWidth, maxHeight,
                "image/png".equals(mime) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
    }

    private static Bitmap scaleToLimits(Bitmap bitmap, int maxMessageSize, int maxWidth, int maxHeight, Bitmap.CompressFormat format) {
        // Capped at 1 so small images are not enlarged. The first try already fits the width and
        // height limits.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        while (true) {
            int width = Math.max(Math.round(bitmap.getWidth() * scale), 1);
            int height = Math.max(Math.round(bitmap.getHeight() * scale), 1);
            // Every try scales from the input, not from the previous try, so resampling losses do
            // not add up.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // stops at the limit, or at a single pixel where shrinking further cannot help
            if (bitmapToBytes(scaled, format).length <= maxMessageSize || (width == 1 && height == 1)) {
                return scaled;
            }
            // createScaledBitmap can hand back the input when the size matches, and recycling that
            // would destroy the caller's bitmap.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            // Each retry keeps 80% of each side, about 64% of the pixels.
            scale *= SHRINK_STEP;
        }
    }

    /**
     * Opens the thread's MMS images in the gallery overlay, starting at the given image (the first
     * one when null).
     */
    public static void openImageViewer(final Messager messager, int threadId, final Uri defaultImage) {
        MmsGalleryManager.sInstance.getGallery(messager, threadId, new MmsGalleryManager.GetGalleryCallback() {
            @Override
            public void onGalleryObtained(MmsGalleryManager.MmsGallery gallery) {
                Pair urisAndMimes = gallery.urisAndMimes;
                // The Pair is raw: first holds the uri list and second the mime list, as
                // getMmsImages builds them.
                if (urisAndMimes == null || ((ArrayList) urisAndMimes.first).isEmpty()) {
                    EventBus.getDefault().post(new LocalNotification(messager.getString(R.string.no_mms_images)));
                } else {
                    ImageGallery.newInstance((ArrayList) urisAndMimes.first, (ArrayList) urisAndMimes.second, defaultImage)
                            .show(messager);
                }
            }
        });
    }

    /**
     * Lets touches just outside a small view reach it, through a TouchDelegate on its parent.
     */
    public static void increaseClickableArea(final View view) {
        // posted, so the view has a parent and its final bounds by then
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                int extra = dipToPixels(view.getContext(), EXTRA_TOUCH_DP);
                Rect area = new Rect();
                view.getHitRect(area);
                // The hit rect is in the parent's coordinates, which is what the TouchDelegate
                // expects.
                area.top -= extra;
                area.left -= extra;
                area.bottom += extra;
                area.right += extra;
                // A parent holds a single delegate, so a later call for a sibling replaces this
                // one.
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }
}
