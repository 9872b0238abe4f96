/*
 * Everything is drawn in onDraw from fields set in the constructor; onMeasure sizes the view to
 * the shadow drawable, and onDraw centres the circle in whatever size results. The strip animation
 * drives itself: startAnimating sets the flag and invalidates, and each onDraw advances the strip
 * and schedules the next frame until stopAnimating clears the flag.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.f2prateek.progressbutton.R;

/**
 * Round pin button: a filled circle with a progress pie over it and the pinned (checked) or
 * unpinned drawable on top, plus a shadow. While animating, a strip of the progress color runs
 * round the circle, e.g. while a delayed send can still be cancelled.
 */
public class ProgressButton extends CompoundButton {
    /**
     * The pie sweeps 360 * mProgress / mMax degrees clockwise from the top; for example, 25 of 100
     * gives 90 degrees.
     */
    private int mProgress;
    private int mMax;
    /**
     * Diameter of the circle, in pixels.
     */
    private int mInnerSize;
    private Drawable mPinnedDrawable;
    private Drawable mUnpinnedDrawable;
    private Drawable mShadowDrawable;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleRect = new RectF();

    private boolean mAnimating;
    // Degrees the strip moves per frame, milliseconds between frames, and the strip's width in
    // degrees.
    private int mAnimationSpeed;
    private int mAnimationDelay;
    private int mAnimationStripWidth;
    /**
     * Start of the strip in degrees clockwise from the top; the modulo in onDraw keeps it below
     * 360.
     */
    private int mAnimationProgress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressButtonStyle);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();
        // Each value comes from the layout first, then the theme's progressButtonStyle, then the
        // ProgressButton_Pin style, and last from the literals, such as a max of 100 and a 6
        // degree strip.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyle,
                R.style.ProgressButton_Pin);
        mProgress = a.getInteger(R.styleable.ProgressButton_progress, 0);
        mMax = a.getInteger(R.styleable.ProgressButton_max, 100);
        mCirclePaint.setColor(a.getColor(R.styleable.ProgressButton_circleColor,
                res.getColor(R.color.progress_default_circle_color)));
        mProgressPaint.setColor(a.getColor(R.styleable.ProgressButton_progressColor,
                res.getColor(R.color.progress_default_progress_color)));
        mPinnedDrawable = a.getDrawable(R.styleable.ProgressButton_pinnedDrawable);
        mUnpinnedDrawable = a.getDrawable(R.styleable.ProgressButton_unpinnedDrawable);
        mShadowDrawable = a.getDrawable(R.styleable.ProgressButton_shadowDrawable);
        mInnerSize = a.getDimensionPixelSize(R.styleable.ProgressButton_innerSize,
                res.getDimensionPixelSize(R.dimen.progress_inner_size));
        setChecked(a.getBoolean(R.styleable.ProgressButton_pinned, false));
        mAnimating = a.getBoolean(R.styleable.ProgressButton_animating, false);
        mAnimationSpeed = a.getInteger(R.styleable.ProgressButton_animationSpeed, 1);
        mAnimationDelay = a.getInteger(R.styleable.ProgressButton_animationDelay, 50);
        mAnimationStripWidth = a.getInteger(R.styleable.ProgressButton_animationStripWidth, 6);
        a.recycle();

        // Lets taps reach CompoundButton's toggle, which flips the checked state and so swaps the
        // pinned and unpinned icon.
        setClickable(true);
    }

    public Drawable getPinnedDrawable() {
        return mPinnedDrawable;
    }

    public Drawable getUnpinnedDrawable() {
        return mUnpinnedDrawable;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimating() {
        // A call while the strip is already running is ignored, so it neither resets the strip nor
        // starts a second frame loop.
        if (!mAnimating) {
            mAnimating = true;
            mAnimationProgress = mProgress;
            invalidate();
        }
    }

    public void stopAnimating() {
        // onDraw reposts only while the flag is set, so this ends the loop; the invalidate redraws
        // once without the strip.
        mAnimating = false;
        mAnimationProgress = mProgress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A shadow drawable is required here, because its intrinsic size is the size the view asks
        // for, within the measure specs.
        setMeasuredDimension(resolveSize(mShadowDrawable.getIntrinsicWidth(), widthMeasureSpec),
                resolveSize(mShadowDrawable.getIntrinsicHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = (getWidth() - mInnerSize) / 2;
        int top = (getHeight() - mInnerSize) / 2;
        mCircleRect.set(left, top, left + mInnerSize, top + mInnerSize);

        canvas.drawArc(mCircleRect, 0, 360, true, mCirclePaint);
        canvas.drawArc(mCircleRect, -90, 360f * mProgress / mMax, true, mProgressPaint);

        if (mAnimating) {
            canvas.drawArc(mCircleRect, -90 + mAnimationProgress, mAnimationStripWidth, true, mProgressPaint);
        }

        // The icon and shadow are drawn after the arcs, with the shadow last, so both sit on top
        // of the circle.
        Drawable icon = isChecked() ? mPinnedDrawable : mUnpinnedDrawable;
        centre(icon);
        icon.draw(canvas);
        centre(mShadowDrawable);
        mShadowDrawable.draw(canvas);

        if (mAnimating) {
            // With the defaults of 1 degree every 50 ms, one lap takes about 360 × 50 ms = 18 s.
            mAnimationProgress = (mAnimationProgress + mAnimationSpeed) % 360;
            postInvalidateDelayed(mAnimationDelay);
        }
    }

    private void centre(Drawable drawable) {
        // Centres the drawable at its intrinsic size; for example, a 24 px icon in a 56 px wide
        // view starts at x = 16, and integer division drops an odd leftover pixel.
        int left = (getWidth() - drawable.getIntrinsicWidth()) / 2;
        int top = (getHeight() - drawable.getIntrinsicHeight()) / 2;
        drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
    }
}
