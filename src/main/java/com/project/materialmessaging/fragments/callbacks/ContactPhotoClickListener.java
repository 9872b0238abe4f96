/*
 * Handles taps on a contact photo: without contacts permission it only requests it; with
 * permission it shrinks the tapped view to 80% about its centre, then when that animation ends it
 * regrows the view and opens contact details for the thread given to setThread. The thread starts
 * as an empty MessageThread, so until setThread is called the lookup throws and the exception is
 * only logged. Clicks are disabled during the 150 ms shrink so repeated taps cannot stack
 * animations.
 */
package com.project.materialmessaging.fragments.callbacks;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.ContactUtils;

public class ContactPhotoClickListener implements View.OnClickListener {

    Messager mContext;
    MessageThread mThread = new MessageThread();

    public ContactPhotoClickListener(Messager context) {
        mContext = context;
    }

    /**
     * TargetApi covers setAutoCancel, which needs API 18; with auto-cancel on, starting these grow
     * animators cancels any shrink still running on the same scale properties of the view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final void regrowView(final View view) {
        ObjectAnimator growX = ObjectAnimator.ofFloat(view,
                "scaleX", 0.8f, 1f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(view,
                "scaleY", 0.8f, 1f);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        growX.setDuration(150);
        growY.setDuration(150);
        growX.setAutoCancel(true);
        growY.setAutoCancel(true);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(growX, growY);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(150);
        set.start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(final View view) {
        if (!PermissionsManager.sInstance.hasContactsPermission(mContext)) {
            PermissionsManager.sInstance.requestContactsPermission(mContext);
        } else {
            // Re-enabled in onAnimationEnd; Android also calls onAnimationEnd after a cancel, so
            // the view cannot stay unclickable when the shrink is cut short.
            view.setClickable(false);

            ObjectAnimator shrinkX = ObjectAnimator.ofFloat(view,
                    "scaleX", 1f, 0.8f);
            ObjectAnimator shrinkY = ObjectAnimator.ofFloat(view,
                    "scaleY", 1f, 0.8f);
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(view.getHeight() / 2);
            shrinkX.setDuration(150);
            shrinkY.setDuration(150);
            shrinkX.setAutoCancel(true);
            shrinkY.setAutoCancel(true);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(shrinkX, shrinkY);
            set.setInterpolator(new AccelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    view.setClickable(true);
                    // Regrowth starts before the contact lookup, so the view returns to full size
                    // even if displayContactInfo throws.
                    regrowView(view);
                    try {
                        ContactUtils.displayContactInfo(mContext, mThread.isGroup(),
                                mThread.contacts.get(0).getNumber(), view);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationStart(Animator arg0) {

                }
            });
            set.setDuration(150);
            set.start();
        }
    }

    public void setThread(MessageThread thread) {
        mThread = thread;
    }
}
