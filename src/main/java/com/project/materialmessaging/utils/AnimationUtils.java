package com.project.materialmessaging.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * View animations. Fades change only alpha (and translation where named), never visibility on the
 * way out, so callers decide whether a faded view is then hidden. Listeners and runnables run on
 * the main thread when the animation ends; a null one is skipped.
 */
public final class AnimationUtils {

    public interface OnAnimationCompleteListener {
        void animationComplete();
    }

    public interface OnAnimationMidwayListener {
        void animationMidway();
    }

    public interface OnAnimationStartListener {
        void animationStart();
    }

    /**
     * Durations are in milliseconds.
     */
    private static final int DEFAULT_DURATION = 250;
    private static final int FAST_DURATION = 150;

    private AnimationUtils() {}

    public static void fadeIn(View view, int duration) {
        fadeIn(view, duration, null);
    }

    public static void fadeIn(View view, OnAnimationCompleteListener listener) {
        fadeIn(view, DEFAULT_DURATION, listener);
    }

    /**
     * Always starts from transparent, so an already visible view fades in again.
     */
    public static void fadeIn(View view, int duration, OnAnimationCompleteListener listener) {
        // Cancelling first makes the old animation report a cancel, so its completion listener
        // does not fire.
        view.animate().cancel();
        // Alpha is reset before the view becomes visible, so it never shows at full opacity for a
        // frame.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(completion(listener));
    }

    public static void fadeInFast(View view) {
        fadeIn(view, FAST_DURATION, null);
    }

    public static void fadeOut(View view, int duration, OnAnimationCompleteListener listener) {
        view.animate().cancel();
        // This starts from the current alpha, so a half-faded view fades the rest of the way in
        // the full duration.
        view.animate().alpha(0f).setDuration(duration).setListener(completion(listener));
    }

    public static void fadeOut(View view, OnAnimationCompleteListener listener) {
        fadeOut(view, DEFAULT_DURATION, listener);
    }

    public static void fadeOut(View view, Runnable onComplete) {
        fadeOut(view, DEFAULT_DURATION, asListener(onComplete));
    }

    /**
     * Drops in from translation (e.g. minus the toolbar height) while fading in.
     */
    public static void fadeInAndDown(View view, int translation, OnAnimationCompleteListener listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        // For example, -56 places the view 56 px above its spot, and it slides down to 0.
        view.setTranslationY(translation);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).translationY(0f).setDuration(DEFAULT_DURATION).setListener(completion(listener));
    }

    /**
     * The reverse of fadeInAndDown: rises to translation while fading out.
     */
    public static void fadeOutAndUp(View view, int translation, OnAnimationCompleteListener listener) {
        view.animate().cancel();
        // A negative translation, e.g. -56, moves the view up as it fades.
        view.animate().alpha(0f).translationY(translation).setDuration(DEFAULT_DURATION).setListener(completion(listener));
    }

    /**
     * The send button shrinks and springs back.
     */
    public static void sendButtonAnimation(final View view, final OnAnimationCompleteListener listener) {
        view.animate().cancel();
        // Each half takes FAST_DURATION / 2 = 75 ms, 150 ms in all.
        view.animate().scaleX(0.7f).scaleY(0.7f).setDuration(FAST_DURATION / 2).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This replaces the shrink listener on the shared ViewPropertyAnimator, so only
                // the spring-back reports completion.
                view.animate().scaleX(1f).scaleY(1f).setDuration(FAST_DURATION / 2).setListener(completion(listener));
            }
        });
    }

    /**
     * The attach button turns once around.
     */
    public static void attachMms(final View view, OnAnimationCompleteListener listener) {
        view.animate().cancel();
        // Resetting to 0 makes every call a full turn, not a turn from wherever an earlier one
        // stopped.
        view.setRotation(0f);
        view.animate().rotation(360f).setDuration(DEFAULT_DURATION).setListener(completion(listener));
    }

    /**
     * The text slides up and fades out; at the midpoint onMidway runs and the view returns from
     * below, and onComplete runs once it is back in place. Total time is twice duration.
     */
    public static void fadeOutSend(final View view, final int duration, final Runnable onMidway, final Runnable onComplete) {
        view.animate().cancel();
        // The height is read at start. A 48 px view rises 24 px, and the float division keeps odd
        // heights exact.
        view.animate().alpha(0f).translationY(-view.getHeight() / 2f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onMidway != null) {
                    onMidway.run();
                }
                // The second half uses the same duration, so the whole run takes twice duration.
                fadeInSend(view, duration, onComplete);
            }
        });
    }

    /**
     * The view rises from half its height below into place while fading in.
     */
    public static void fadeInSend(View view, int duration, Runnable onComplete) {
        view.animate().cancel();
        view.setAlpha(0f);
        // A 48 px view starts 24 px below its place.
        view.setTranslationY(view.getHeight() / 2f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).translationY(0f).setDuration(duration).setListener(completion(asListener(onComplete)));
    }

    /**
     * Grows from nothing out of the view's centre.
     */
    public static void growInCenter(View view) {
        view.animate().cancel();
        // The pivot is set explicitly. Before layout, width and height are 0, so the growth would
        // come from the top-left corner.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        // A ViewPropertyAnimator keeps its listener between animations, so null clears one left by
        // an earlier call on this view.
        view.animate().scaleX(1f).scaleY(1f).setDuration(DEFAULT_DURATION).setListener(null);
    }

    private static OnAnimationCompleteListener asListener(final Runnable runnable) {
        // A null runnable becomes a null listener, which completion() skips.
        return runnable == null ? null : new OnAnimationCompleteListener() {
            @Override
            public void animationComplete() {
                runnable.run();
            }
        };
    }

    /**
     * A cancelled animation does not count as complete.
     */
    private static Animator.AnimatorListener completion(final OnAnimationCompleteListener listener) {
        return new AnimatorListenerAdapter() {
            // A fresh adapter is made per call, so the flag belongs to one animation only.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, so without the flag a cancelled fade would
                // still report completion.
                if (!mCancelled && listener != null) {
                    listener.animationComplete();
                }
            }
        };
    }

    /**
     * Animates one side of a view's padding, e.g. the list's bottom padding following the editor.
     */
    public static class PaddingAnimator {

        public enum Type {TOP, BOTTOM, LEFT, RIGHT}

        private final View mView;
        private final Type mType;
        private ValueAnimator mAnimator;

        public PaddingAnimator(View view, Type type) {
            mView = view;
            mType = type;
        }

        /**
         * A new call cancels the running animation, whose onCancel then runs instead of its onEnd.
         */
        public void animate(int from, int to, int duration, int delay, TimeInterpolator interpolator,
                            final Runnable onEnd, final Runnable onCancel) {
            // Cancelling runs the old animation's onCancel before this one starts.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // A new animator per call means listeners from an earlier call never see this run.
            mAnimator = ValueAnimator.ofInt(from, to);
            mAnimator.setDuration(duration);
            mAnimator.setStartDelay(delay);
            mAnimator.setInterpolator(interpolator);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt yields boxed Integer values.
                    setPadding((Integer) animation.getAnimatedValue());
                }
            });
            // onEnd and onCancel are run without a null check, so both must be non-null.
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                    onCancel.run();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End is also delivered after a cancel. The flag keeps onEnd from running
                    // then.
                    if (!mCancelled) {
                        onEnd.run();
                    }
                }
            });
            mAnimator.start();
        }

        private void setPadding(int value) {
            // Only one side is set. The other three are reread each frame, so padding changed
            // elsewhere meanwhile is kept.
            switch (mType) {
                case TOP:
                    mView.setPadding(mView.getPaddingLeft(), value, mView.getPaddingRight(), mView.getPaddingBottom());
                    break;
                case BOTTOM:
                    mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), value);
                    break;
                case LEFT:
                    mView.setPadding(value, mView.getPaddingTop(), mView.getPaddingRight(), mView.getPaddingBottom());
                    break;
                case RIGHT:
                    mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), value, mView.getPaddingBottom());
                    break;
            }
        }
    }
}
