/*
 * Binds the three views of CropActivity from their layout IDs into its package-private fields, and
 * reset clears those references again.
 */
package com.project.materialmessaging;

import android.widget.Button;

import butterknife.ButterKnife.Finder;

import com.isseiaoki.simplecropview.CropImageView;

public class CropActivity$$ViewInjector {

  public static void inject(Finder finder, final com.project.materialmessaging.CropActivity target, Object source) {
    // findRequiredView throws if the ID is missing from the source, naming the field in its
    // message.
    target.mCropImageView = (CropImageView) finder.findRequiredView(source, R.id.crop_acivity_cropimageview, "field 'mCropImageView'");
    target.mCropButton = (Button) finder.findRequiredView(source, R.id.crop_acivity_crop_button, "field 'mCropButton'");
    target.mRotateButton = (Button) finder.findRequiredView(source, R.id.crop_acivity_rotate_button, "field 'mRotateButton'");
  }

  /**
   * Nulls the fields so the views can be released.
   */
  public static void reset(com.project.materialmessaging.CropActivity target) {
    target.mCropImageView = null;
    target.mCropButton = null;
    target.mRotateButton = null;
  }
}
