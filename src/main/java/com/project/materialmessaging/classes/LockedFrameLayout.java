package com.project.materialmessaging.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout that can freeze its size and child positions at the first recorded layout.
 */
public class LockedFrameLayout extends FrameLayout implements View.OnLayoutChangeListener{
    private boolean mViewLocked = false;
    private int mFinalViewHeight = -1;
    private int mFinalViewWidth = -1;

    /**
     * Initializes a new locked frame layout with the given context.
     * All constructors defer to the same 3 attribute initializer.
     * @param context the context to use.
     */
    public LockedFrameLayout(Context context) {
        // This chains through the three-argument constructor, which already calls init, so init
        // runs more than once and adds the listener again.
        this(context, null);
        init();
    }

    /**
     * Initializes a new locked frame layout with the given context.
     * All constructors defer to the same 3 attribute initializer.
     * @param context the context to use.
     */
    public LockedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    /**
     * Initializes a new locked frame layout with the given context.
     * All constructors defer to the same 3 attribute initializer.
     * @param context the context to use.
     */
    public LockedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        addOnLayoutChangeListener(this);
    }

    public void lock(boolean locked) {
        mViewLocked = locked;
    }

    /**
     * While locked, children keep their last positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only run if the view is not locked
        if(!mViewLocked) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the first layout is recorded, so remove the listener
        removeOnLayoutChangeListener(this);

        // Set the final layout dimensions
        mFinalViewHeight = bottom - top;
        mFinalViewWidth = right - left;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure if not locked and just take the final height and width if locked
        if (!mViewLocked){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // If locked before any layout, both values are still -1.
            setMeasuredDimension(mFinalViewWidth, mFinalViewHeight);
        }
    }
}
