/*
 * Wraps one Picasso instance that init builds on the shared executor; every other method
 * dereferences sPicasso, so they can be used only after the init listener has fired. The Bitmap
 * getters call Picasso's blocking get(), which must not be called from the main thread. The load
 * and set methods run asynchronously into an ImageView. The load methods tag their requests
 * "image", so pause and resume with that tag affect only those requests.
 */
package com.project.materialmessaging.managers;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.makeramen.RoundedTransformationBuilder;
import com.project.materialmessaging.BuildConfig;
import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.IOException;

public class SquareManager {

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FORESLASH = "/";

    public static SquareManager sInstance = new SquareManager();

    /**
     * Stays null until init's executor task assigns it.
     */
    Picasso sPicasso;

    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The constructor is private, so sInstance is the only instance.
     */
    private SquareManager() {
    }

    public static Uri resIdToUri(Context context, int resID) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FORESLASH + resID);
    }

    public Bitmap getFullImageFromUri(Uri uri) throws IOException {
        // A null or empty URI returns null without calling Picasso.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            // No resize is applied, so the bitmap comes back at the source's full dimensions.
            return sPicasso.load(uri).get();
        }
        return null;
    }

    public Bitmap getImageFromResourceId(Context context, int resId) throws IOException {
        // centerCrop scales the image until both sides cover the 50 dp target, then trims the
        // overflow. For example, a 400x200 source with a 100 px target is scaled to 200x100 and
        // cropped to 100x100.
        return sPicasso.load(resId).resize(ViewUtils.dipToPixels(context, 50), ViewUtils.dipToPixels(context, 50)).centerCrop().get();
    }

    public Bitmap getImageFromUri(Context context, Uri uri) throws IOException {
        return sPicasso.load(uri).resize(ViewUtils.dipToPixels(context, 50), ViewUtils.dipToPixels(context, 50)).centerCrop().get();
    }

    public Bitmap getImageSync(Context context, Uri uri) throws IOException {
        // resize with no crop or inside mode scales to exactly 30 dp by 30 dp, so a source that
        // isn't square is stretched.
        return sPicasso.load(uri).resize(ViewUtils.dipToPixels(context, 30), ViewUtils.dipToPixels(context, 30)).get();
    }

    public Bitmap getRoundedImage(Context context, int id) throws IOException {
        // The oval mask on the 30 dp square gives a circular bitmap.
        Transformation transformation = new RoundedTransformationBuilder().oval(true).build();
        return sPicasso.load(id).resize(ViewUtils.dipToPixels(context, 30), ViewUtils.dipToPixels(context, 30)).transform(transformation).get();
    }

    public Bitmap getRoundedImage(Context context, String id) throws IOException {
        Transformation transformation = new RoundedTransformationBuilder().oval(true).build();
        return sPicasso.load(id).resize(ViewUtils.dipToPixels(context, 30), ViewUtils.dipToPixels(context, 30)).transform(transformation).get();
    }

    public Bitmap getRoundedImage(Uri uri) throws IOException {
        Transformation transformation = new RoundedTransformationBuilder().oval(true).build();
        // Without a resize the oval follows the source's shape, so a source that isn't square
        // comes out as an ellipse.
        return sPicasso.load(uri).transform(transformation).get();
    }

    public void init(final Application application, final PicassoInitListener picassoInitListener) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sPicasso = new Picasso.Builder(application).build();
                sPicasso.setLoggingEnabled(BuildConfig.DEBUG);
                sPicasso.setIndicatorsEnabled(false);
                // The listener is called without a null check, and only after sPicasso has been
                // assigned, so the other methods can be used from inside it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        picassoInitListener.onPicassoInitialized();
                    }
                });
            }
        });

    }

    public void loadResIdIntoImage(int resId, final ImageView view, final boolean fadeIn) {
        // fit() waits until the view has been measured and sizes the image to it; centerInside
        // keeps the whole image visible inside those bounds.
        RequestCreator requestCreator = sPicasso.load(resId)
                .tag("image")
                .fit()
                .centerInside();
        // When fadeIn is false no callback is passed; a failed load never triggers the fade.
        Callback callback = fadeIn ? new Callback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
                AnimationUtils.fadeInFast(view);
            }
        } : null;
        requestCreator.into(view, callback);
    }

    public void loadUriInsideImage(Uri uri, final ImageView view, final boolean fadeIn) {
        RequestCreator requestCreator = sPicasso.load(uri)
                .tag("image")
                .fit()
                .centerInside();
        Callback callback = fadeIn ? new Callback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
                AnimationUtils.fadeInFast(view);
            }
        } : null;
        requestCreator.into(view, callback);
    }

    public void loadUriIntoImage(Uri uri, final ImageView view, final boolean fadeIn) {
        RequestCreator requestCreator = sPicasso.load(uri)
                .tag("image")
                .fit()
                .centerCrop();

        Callback callback = fadeIn ? new Callback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
                AnimationUtils.fadeInFast(view);
            }
        } : null;
        requestCreator.into(view, callback);
    }

    public void pause(String tag) {
        // Pausing the "image" tag holds back requests from the three load methods; the untagged
        // prefetch and setRoundedImage requests keep running.
        sPicasso.pauseTag(tag);
    }

    public void prefetch(int resId) {
        // fetch loads the resource into Picasso's cache without any target, so a later load of the
        // same resource can be served from the cache.
        sPicasso.load(resId).fetch();
    }

    public void prefetch(Uri uri) {
        sPicasso.load(uri).fetch();
    }

    public void resume(String tag) {
        sPicasso.resumeTag(tag);
    }

    public void setRoundedImage(int id, ImageView view) {
        // The view's current drawable is kept as the placeholder, so the old image stays visible
        // until the new one arrives; no transformation is applied.
        sPicasso.load(id).placeholder(view.getDrawable()).fit().into(view);
    }

    public void setRoundedImage(int id, ImageView view, Callback callback) {
        sPicasso.load(id).placeholder(view.getDrawable()).fit().into(view, callback);
    }

    public void setRoundedImage(Uri uri, ImageView view, Callback callback) {
        // Unlike the int overloads, this sets no placeholder from the view's current drawable.
        sPicasso.load(uri).fit().into(view, callback);
    }

    public interface PicassoInitListener {
        void onPicassoInitialized();
    }

}
