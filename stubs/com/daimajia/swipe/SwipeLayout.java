// Stand-in for the daimajia SwipeLayout (com.daimajia.swipe, not served by Maven Central): a row whose top view slides aside to show an action view.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The last child is the surface; the views given to addDrag lie under it. Dragging the surface
 * right shows the Left view, dragging it left shows the Right view. Released past half of that
 * view's width the surface settles open, otherwise it settles closed.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Only the two side edges exist here; the library's DragEdge also has Top and Bottom.
     */
    public enum DragEdge { Left, Right }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Status is private here with no getter, unlike the library, whose public Status and
     * getOpenStatus let callers read the row's state.
     */
    private enum Status { Close, Opening, Open, Closing }

    private final ViewDragHelper mDragHelper;
    private final EnumMap<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
    private final ArrayList<SwipeListener> mSwipeListeners = new ArrayList<>();
    private DragEdge mCurrentDragEdge;
    private Status mStatus = Status.Close;
    private int mSurfaceLeft;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addDrag(DragEdge dragEdge, View bottomView) {
        mDragEdges.put(dragEdge, bottomView);
        updateBottomViews();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    /**
     * The edge whose view the last drag uncovered.
     */
    public DragEdge getDragEdge() {
        return mCurrentDragEdge;
    }

    /**
     * Slides the surface back over the bottom views.
     */
    public void close() {
        View surface = getSurfaceView();
        if (mDragHelper.smoothSlideViewTo(surface, 0, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dispatchSettled();
        }
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private int getBottomWidth(DragEdge dragEdge) {
        View view = mDragEdges.get(dragEdge);
        return view != null ? view.getWidth() : 0;
    }

    private void updateBottomViews() {
        View left = mDragEdges.get(DragEdge.Left);
        View right = mDragEdges.get(DragEdge.Right);
        if (left != null) {
            left.setVisibility(mSurfaceLeft > 0 ? VISIBLE : INVISIBLE);
        }
        if (right != null) {
            right.setVisibility(mSurfaceLeft < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void dispatchSettled() {
        if (mSurfaceLeft == 0) {
            if (mStatus != Status.Close) {
                mStatus = Status.Close;
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onClose(this);
                }
            }
        } else if (mStatus != Status.Open) {
            mStatus = Status.Open;
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout puts every child back in place; the surface keeps its dragged offset.
        if (getChildCount() > 0) {
            getSurfaceView().offsetLeftAndRight(mSurfaceLeft);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-getBottomWidth(DragEdge.Right), Math.min(getBottomWidth(DragEdge.Left), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The surface never moves vertically here; the library can drag it vertically toward a
            // Top or Bottom edge.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mSurfaceLeft = left;
            if (left != 0) {
                mCurrentDragEdge = left > 0 ? DragEdge.Left : DragEdge.Right;
            }
            if (dx != 0 && getParent() != null) {
                // A sideways drag is this row's; the list must not take it over as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            updateBottomViews();
            if (mStatus == Status.Close) {
                mStatus = Status.Opening;
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onStartOpen(SwipeLayout.this);
                }
            } else if (mStatus == Status.Open) {
                mStatus = Status.Closing;
                for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                    listener.onStartClose(SwipeLayout.this);
                }
            }
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onUpdate(SwipeLayout.this, left, top);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            // The target depends on distance alone and ignores velocity here, while the library
            // also opens or closes the row on a fast enough fling.
            int target = 0;
            if (mSurfaceLeft > 0 && mSurfaceLeft > getBottomWidth(DragEdge.Left) / 2) {
                target = getBottomWidth(DragEdge.Left);
            } else if (mSurfaceLeft < 0 && -mSurfaceLeft > getBottomWidth(DragEdge.Right) / 2) {
                target = -getBottomWidth(DragEdge.Right);
            }
            mDragHelper.settleCapturedViewAt(target, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                dispatchSettled();
            }
        }
    }
}
