// Stand-in for pluscubed's RecyclerFastScroller (com.pluscubed.recyclerfastscroll, not served by Maven Central): a scroll bar whose handle follows and drags a RecyclerView.
package com.pluscubed.recyclerfastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A thin bar along the view's end edge with a handle on it. The handle's length and position
 * mirror the attached list's visible part; dragging the handle scrolls the list to match.
 */
public class RecyclerFastScroller extends FrameLayout {
    private final View mBar;
    protected final View mHandle;
    private final int mMinHandleHeight;
    private RecyclerView mRecyclerView;
    private View.OnTouchListener mOnHandleTouchListener;
    private float mHandleGrabOffset;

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
        mHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOnHandleTouchListener != null) {
                    mOnHandleTouchListener.onTouch(v, event);
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandleGrabOffset = event.getY();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollListTo(mHandle.getTranslationY() + event.getY() - mHandleGrabOffset);
                        return true;
                    default:
                        return true;
                }
            }
        });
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
     * Also told of every touch on the handle; the handle still drags the list.
     */
    public void setOnHandleTouchListener(View.OnTouchListener listener) {
        mOnHandleTouchListener = listener;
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

    private void scrollListTo(float handleTop) {
        int track = getHeight() - mHandle.getLayoutParams().height;
        if (mRecyclerView == null || track <= 0) {
            return;
        }
        float fraction = Math.max(0, Math.min(1, handleTop / track));
        int range = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        int target = (int) (fraction * range);
        mRecyclerView.scrollBy(0, target - mRecyclerView.computeVerticalScrollOffset());
    }
}
