/*
 * Binds the blurred background ImageView into ImageGallery by view id and clears that field again
 * on reset.
 */
package com.project.materialmessaging.fragments;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.project.materialmessaging.R;

public class ImageGallery$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ImageGallery target, Object source) {
        // Fails if the layout has no view with this id, since the view is required.
        target.mBlurredBackgroundImageView = (ImageView) finder.findRequiredView(source, R.id.blurred_background_image_view, "field 'mBlurredBackgroundImageView'");
    }

    public static void reset(ImageGallery target) {
        target.mBlurredBackgroundImageView = null;
    }
}
