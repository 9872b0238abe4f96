package com.project.materialmessaging.classes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Main pager that follows touch drags only while mAllowSwipe is set; Messager allows it on the
 * thread page (swipe back to the list) and blocks it on the conversation list. Page changes from
 * code always work.
 */
public class NonSwipeableViewPager extends ViewPager {
    public boolean mAllowSwipe = false;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before super. With swipes off, the pager never starts tracking a drag and
        // child views keep every touch.
        return mAllowSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also declines the later events of the gesture.
        return mAllowSwipe && super.onTouchEvent(ev);
    }
}
