/*
 * Binds each view field of an MmsHolder to the view with the matching resource id inside the
 * source, and clears those fields again. The status container, me image, sender name, contact
 * image, resend and sent icons are looked up with findOptionalView and may stay null when the
 * inflated layout lacks them. Every other field goes through findRequiredView, which fails with
 * the quoted field description when the id is missing. The casts assume each id names a view of
 * the declared class. reset undoes inject by nulling all seventeen fields, so the holder stops
 * referencing the views.
 */
package com.project.materialmessaging.fragments.holders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife.Finder;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.MaterialImageView;

public class MmsHolder$$ViewInjector {
  /**
   * Each cast runs right after its lookup, so a view of the wrong class fails here with a
   * ClassCastException rather than later when the holder touches it.
   */
  public static void inject(Finder finder, final MmsHolder target, Object source) {
    target.mmsStatusContainer = (RelativeLayout) finder.findOptionalView(source, R.id.mms_send_status_container);
    target.mmsMeImage = (ImageView) finder.findOptionalView(source, R.id.mms_me_image);
    target.mmsSenderName = (TextView) finder.findOptionalView(source, R.id.mms_sender_name);
    target.contactImage = (ImageView) finder.findOptionalView(source, R.id.contactImage);
    target.resend = (ImageView) finder.findOptionalView(source, R.id.mms_resend);
    target.mmsSent = (ImageView) finder.findOptionalView(source, R.id.mms_sent);
    // The mms_one slot must be a MaterialImageView in the layout; the other three collage slots
    // only need to be ImageViews.
    target.mmsOne = (MaterialImageView) finder.findRequiredView(source, R.id.mms_one, "field 'mmsOne'");
    target.mmsTwo = (ImageView) finder.findRequiredView(source, R.id.mms_two, "field 'mmsTwo'");
    target.mmsThree = (ImageView) finder.findRequiredView(source, R.id.mms_three, "field 'mmsThree'");
    target.mmsFour = (ImageView) finder.findRequiredView(source, R.id.mms_four, "field 'mmsFour'");
    target.mCollageContainer = (LinearLayout) finder.findRequiredView(source, R.id.collage_container, "field 'mCollageContainer'");
    target.mMultiPartSection = (LinearLayout) finder.findRequiredView(source, R.id.multi_part_section, "field 'mMultiPartSection'");
    target.mExtendedMultiPartSection = (LinearLayout) finder.findRequiredView(source, R.id.extended_multi_part_section, "field 'mExtendedMultiPartSection'");
    target.mImageText = (TextView) finder.findRequiredView(source, R.id.mms_text, "field 'mImageText'");
    target.mmsLock = (ImageView) finder.findRequiredView(source, R.id.mms_lock, "field 'mmsLock'");
    target.mmsSelectedSwitcher = (ViewSwitcher) finder.findRequiredView(source, R.id.mms_selection_switch, "field 'mmsSelectedSwitcher'");
    target.simName = (TextView) finder.findRequiredView(source, R.id.mms_sim_name, "field 'simName'");
  }

  /**
   * Touches only fields, not views, so it works whether or not inject found the optional views.
   */
  public static void reset(MmsHolder target) {
    target.mmsStatusContainer = null;
    target.mmsMeImage = null;
    target.mmsSenderName = null;
    target.contactImage = null;
    target.resend = null;
    target.mmsSent = null;
    target.mmsOne = null;
    target.mmsTwo = null;
    target.mmsThree = null;
    target.mmsFour = null;
    target.mCollageContainer = null;
    target.mMultiPartSection = null;
    target.mExtendedMultiPartSection = null;
    target.mImageText = null;
    target.mmsLock = null;
    target.mmsSelectedSwitcher = null;
    target.simName = null;
  }
}
