/*
 * Binds the views of an SmsHolder to their layout ids through a ButterKnife Finder, and clears
 * those bindings again. The first six lookups are optional, so a field is left null when the
 * layout lacks that id. The last four are required, and their string names the field in the
 * lookup's failure message.
 */
package com.project.materialmessaging.fragments.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife.Finder;

import com.project.materialmessaging.R;

public class SmsHolder$$ViewInjector {
  /**
   * Each lookup searches source, the holder's root view, then casts the result to the field's
   * type, so a view of another type fails at the cast.
   */
  public static void inject(Finder finder, final SmsHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.status_container);
    target.statusContainer = (RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.message_image);
    target.contactImage = (ImageView) view;
    view = finder.findOptionalView(source, R.id.sms_sent);
    target.smsSent = (ImageView) view;
    view = finder.findOptionalView(source, R.id.sms_read);
    target.smsRead = (ImageView) view;
    view = finder.findOptionalView(source, R.id.sms_resend);
    target.smsResend = (ImageView) view;
    view = finder.findOptionalView(source, R.id.message_me_image);
    target.smsMeImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.message_text, "field 'body'");
    target.body = (TextView) view;
    view = finder.findRequiredView(source, R.id.sms_lock, "field 'smsLock'");
    target.smsLock = (ImageView) view;
    view = finder.findRequiredView(source, R.id.selected_switcher, "field 'smsSelectedSwitcher'");
    target.smsSelectedSwitcher = (ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.sim_card, "field 'simName'");
    target.simName = (TextView) view;
  }

  /**
   * Nulls every field that inject sets, so the holder stops referring to those views.
   */
  public static void reset(SmsHolder target) {
    target.statusContainer = null;
    target.contactImage = null;
    target.smsSent = null;
    target.smsRead = null;
    target.smsResend = null;
    target.smsMeImage = null;
    target.body = null;
    target.smsLock = null;
    target.smsSelectedSwitcher = null;
    target.simName = null;
  }
}
