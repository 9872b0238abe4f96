// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview, not served by Maven Central): shows a bitmap with a movable crop frame and crops to it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The bitmap is fitted into the view and centred. A frame of the set aspect ratio starts as the
 * largest that fits the image; dragging inside it moves it, dragging a corner resizes it with the
 * ratio kept. The frame is kept in bitmap pixels, so getCroppedBitmap cuts exactly what it shows.
 */
public class CropImageView extends ImageView {
    /** Only a caller-given ratio (setCustomRatio) is offered. */
    public enum CropMode { RATIO_CUSTOM }

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int mValue;

        RotateDegrees(int value) {
            mValue = value;
        }
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_CORNER = 2;

    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private Bitmap mBitmap;
    private int mRatioX = 1;
    private int mRatioY = 1;
    /** Crop frame in bitmap pixels. */
    private final RectF mFrame = new RectF();
    private float mScale;
    private float mOffsetX;
    private float mOffsetY;

    private int mTouchMode = TOUCH_NONE;
    private float mLastX;
    private float mLastY;
    /** Frame corner that stays put while the opposite corner is dragged, in bitmap pixels. */
    private float mAnchorX;
    private float mAnchorY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mOverlayPaint.setColor(0xAA000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * mDensity);
    }

    /**
     * RATIO_CUSTOM, the only mode, keeps the frame at setCustomRatio's ratio.
     */
    public void setCropMode(CropMode mode) {
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.mValue);
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    /**
     * The part of the bitmap inside the frame, at the bitmap's full resolution.
     */
    public Bitmap getCroppedBitmap() {
        int left = Math.round(mFrame.left);
        int top = Math.round(mFrame.top);
        int width = Math.min(Math.round(mFrame.width()), mBitmap.getWidth() - left);
        int height = Math.min(Math.round(mFrame.height()), mBitmap.getHeight() - top);
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    private void resetFrame() {
        if (mBitmap == null) {
            return;
        }
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        float frameWidth = width;
        float frameHeight = width * mRatioY / mRatioX;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * mRatioX / mRatioY;
        }
        mFrame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
        invalidate();
    }

    private void updateImageBounds() {
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mOffsetX = (getWidth() - mBitmap.getWidth() * mScale) / 2;
        mOffsetY = (getHeight() - mBitmap.getHeight() * mScale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateImageBounds();
        canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        canvas.scale(mScale, mScale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.restore();

        float left = mOffsetX + mFrame.left * mScale;
        float top = mOffsetY + mFrame.top * mScale;
        float right = mOffsetX + mFrame.right * mScale;
        float bottom = mOffsetY + mFrame.bottom * mScale;
        float imageRight = mOffsetX + mBitmap.getWidth() * mScale;
        float imageBottom = mOffsetY + mBitmap.getHeight() * mScale;
        // Dim what lies outside the frame.
        canvas.drawRect(mOffsetX, mOffsetY, imageRight, top, mOverlayPaint);
        canvas.drawRect(mOffsetX, bottom, imageRight, imageBottom, mOverlayPaint);
        canvas.drawRect(mOffsetX, top, left, bottom, mOverlayPaint);
        canvas.drawRect(right, top, imageRight, bottom, mOverlayPaint);
        canvas.drawRect(left, top, right, bottom, mFramePaint);
        float handle = 6 * mDensity;
        canvas.drawCircle(left, top, handle, mFramePaint);
        canvas.drawCircle(right, top, handle, mFramePaint);
        canvas.drawCircle(left, bottom, handle, mFramePaint);
        canvas.drawCircle(right, bottom, handle, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mScale == 0) {
            return false;
        }
        float x = (event.getX() - mOffsetX) / mScale;
        float y = (event.getY() - mOffsetY) / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(x, y);
                if (mTouchMode != TOUCH_NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mTouchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == TOUCH_MOVE) {
                    moveFrame(x - mLastX, y - mLastY);
                } else if (mTouchMode == TOUCH_CORNER) {
                    resizeFrame(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = TOUCH_NONE;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(float x, float y) {
        mLastX = x;
        mLastY = y;
        float reach = 24 * mDensity / mScale;
        boolean nearLeft = Math.abs(x - mFrame.left) < reach;
        boolean nearRight = Math.abs(x - mFrame.right) < reach;
        boolean nearTop = Math.abs(y - mFrame.top) < reach;
        boolean nearBottom = Math.abs(y - mFrame.bottom) < reach;
        if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
            mTouchMode = TOUCH_CORNER;
            mAnchorX = nearLeft ? mFrame.right : mFrame.left;
            mAnchorY = nearTop ? mFrame.bottom : mFrame.top;
        } else if (mFrame.contains(x, y)) {
            mTouchMode = TOUCH_MOVE;
        } else {
            mTouchMode = TOUCH_NONE;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-mFrame.left, Math.min(mBitmap.getWidth() - mFrame.right, dx));
        dy = Math.max(-mFrame.top, Math.min(mBitmap.getHeight() - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /**
     * Sizes the frame from the anchor corner to the touch, keeping the ratio, a minimum size and
     * the image bounds.
     */
    private void resizeFrame(float x, float y) {
        boolean toRight = x >= mAnchorX;
        boolean toBottom = y >= mAnchorY;
        float maxWidth = toRight ? mBitmap.getWidth() - mAnchorX : mAnchorX;
        float maxHeight = toBottom ? mBitmap.getHeight() - mAnchorY : mAnchorY;
        float minWidth = 48 * mDensity / mScale;

        float width = Math.max(Math.abs(x - mAnchorX), Math.abs(y - mAnchorY) * mRatioX / mRatioY);
        width = Math.max(width, minWidth);
        if (width > maxWidth) {
            width = maxWidth;
        }
        float height = width * mRatioY / mRatioX;
        if (height > maxHeight) {
            height = maxHeight;
            width = height * mRatioX / mRatioY;
        }
        float left = toRight ? mAnchorX : mAnchorX - width;
        float top = toBottom ? mAnchorY : mAnchorY - height;
        mFrame.set(left, top, left + width, top + height);
    }
}
