package com.project.materialmessaging.classes;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for the main pager that runs every page scroll over the same duration, whatever
 * distance or duration the pager asks for.
 */
public class FixedSpeedScroller extends Scroller {
    private final int mDuration;

    public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    /**
     * Both overloads are replaced: the four-argument form would otherwise run with Scroller's
     * default duration. The caller's duration is always ignored.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
