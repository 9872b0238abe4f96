package com.project.materialmessaging.classes;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical list layout whose smooth scrolls run faster than the stock 25 ms per inch, so jumping
 * back to the top of a long conversation list stays short.
 */
public class MaterialLayoutManager extends LinearLayoutManager {
    private static final float MILLISECONDS_PER_INCH = 10f;

    public MaterialLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating gives the scroller a direction before the target row is laid out.
                return MaterialLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel. At 480 dpi, 10/480 ≈ 0.021 ms per pixel, so 1000
                // px scrolls in about 21 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
