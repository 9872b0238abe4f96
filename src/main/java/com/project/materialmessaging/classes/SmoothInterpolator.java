package com.project.materialmessaging.classes;

import android.view.animation.Interpolator;

/**
 * Ease-out curve for an animation of the given length. Up to 300 ms it is the plain quadratic
 * deceleration; longer animations decelerate harder, so their slow tail lasts about as long as a
 * 300 ms one's instead of dragging on.
 */
public class SmoothInterpolator implements Interpolator {
    private static final float REFERENCE_DURATION = 300f;

    private final float mFactor;

    public SmoothInterpolator(int duration) {
        // 600 ms gives a factor of 2 and the curve 1-(1-t)^4. Any duration of 300 ms or less, zero
        // included, keeps 1-(1-t)^2.
        mFactor = Math.max(1f, duration / REFERENCE_DURATION);
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (1.0d - Math.pow(1.0d - input, 2 * mFactor));
    }
}
