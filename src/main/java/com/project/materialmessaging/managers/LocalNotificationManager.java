package com.project.materialmessaging.managers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.utils.AnimationUtils;

/**
 * Shows the app's in-screen notices (LocalNotification events) in the activity's notice view: the
 * text fades in, stays a few seconds and fades out. A new notice replaces the one showing and
 * restarts the time. Must be used on the main thread.
 */
public class LocalNotificationManager {

    private static final int SHOW_TIME = 3000;
    private static final int FADE_TIME = 250;

    private final Messager mActivity;
    private final TextView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            AnimationUtils.fadeOut(mView, FADE_TIME, new AnimationUtils.OnAnimationCompleteListener() {
                @Override
                public void animationComplete() {
                    mView.setVisibility(View.GONE);
                }
            });
        }
    };

    public LocalNotificationManager(Messager activity, TextView view) {
        mActivity = activity;
        mView = view;
    }

    public void show(String message) {
        if (mActivity.isFinishing()) {
            return;
        }
        mHandler.removeCallbacks(mHide);
        mView.setText(message);
        if (mView.getVisibility() == View.VISIBLE && mView.getAlpha() == 1f) {
            mView.animate().cancel();
        } else {
            AnimationUtils.fadeIn(mView, FADE_TIME);
        }
        mHandler.postDelayed(mHide, SHOW_TIME);
    }
}
