// Stand-in for pluscubed's RecyclerFastScroller (com.pluscubed.recyclerfastscroll, not served by Maven Central): a scroll bar whose handle follows a RecyclerView.
package com.pluscubed.recyclerfastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A thin bar along the view's end edge with a handle on it. The handle's length and position
 * mirror the attached list's visible part. The app's subclass takes away the handle's touch
 * listener, so this stand-in gives it none.
 */
public class RecyclerFastScroller extends FrameLayout {
    private final View mBar;
    protected final View mHandle;
    private final int mMinHandleHeight;
    private RecyclerView mRecyclerView;

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (8 * density);
        mMinHandleHeight = (int) (48 * density);

        mBar = new View(context);
        mBar.setAlpha(0.3f);
        addView(mBar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));

        mHandle = new View(context);
        addView(mHandle, new LayoutParams(width, mMinHandleHeight, Gravity.END | Gravity.TOP));
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateHandle();
            }
        });
        updateHandle();
    }

    public void setBarColor(int color) {
        mBar.setBackgroundColor(color);
    }

    public void setHandleNormalColor(int color) {
        mHandle.setBackgroundColor(color);
    }

    /**
     * The app only clears it (null), and the handle here takes no touches.
     */
    public void setOnHandleTouchListener(View.OnTouchListener listener) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateHandle();
    }

    private void updateHandle() {
        if (mRecyclerView == null || getHeight() == 0) {
            return;
        }
        int range = mRecyclerView.computeVerticalScrollRange();
        int extent = mRecyclerView.computeVerticalScrollExtent();
        int offset = mRecyclerView.computeVerticalScrollOffset();
        if (range <= extent) {
            mHandle.setVisibility(INVISIBLE);
            return;
        }
        mHandle.setVisibility(VISIBLE);
        int handleHeight = Math.max(mMinHandleHeight, getHeight() * extent / range);
        if (mHandle.getLayoutParams().height != handleHeight) {
            mHandle.getLayoutParams().height = handleHeight;
            mHandle.requestLayout();
        }
        mHandle.setTranslationY((float) (getHeight() - handleHeight) * offset / (range - extent));
    }
}
