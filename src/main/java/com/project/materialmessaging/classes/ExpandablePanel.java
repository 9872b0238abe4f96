/*
 * A LinearLayout that shows a content child either clipped to a fixed collapsed height or at its
 * full natural height, switching between them when a handle child is clicked. The constructor
 * reads the child ids and sizes from attributes, onFinishInflate resolves the children and
 * installs a PanelToggler on the handle, and each measure pass recomputes the content's full
 * height that the toggler expands to. The panel and its toggler share the expanded flag and the
 * two heights. Every change is made by writing the content's layout height, and animated changes
 * report to an OnExpandListener.
 */
package com.project.materialmessaging.classes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.project.materialmessaging.R;

public class ExpandablePanel extends LinearLayout {
    View mHandle;
    View mContent;
    public boolean mExpanded = false;
    /**
     * Height in pixels the content is clipped to when collapsed; it comes from attribute index 2
     * and defaults to 0.
     */
    int mCollapsedHeight = 0;
    /**
     * Full natural height of the content, refreshed on every measure pass and used as the expand
     * target; it stays 0 until the first measure or a restore.
     */
    int mContentHeight = 0;
    int mAnimationDuration = 0;
    public boolean mDefaultExpanded = false;
    private final int mHandleId;
    private final int mContentId;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private PanelToggler mPanelToggler;

    /**
     * A no-op listener is in place until setOnExpandListener is called, so the toggler can notify
     * without checking; passing null there makes the next notification throw.
     */
    OnExpandListener mListener = new DefaultOnExpandListener(this);

    public ExpandablePanel(Context context) {
        this(context, null);
    }

    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandablePanel, 0, 0);
        // getDimension converts the attribute to pixels and the cast truncates, e.g. 48.7 becomes
        // 48.
        mCollapsedHeight = (int) a.getDimension(2, 0.0f);

        // Duration in milliseconds shared by every toggle animation; 750 when the attribute is
        // absent.
        mAnimationDuration = a.getInteger(3, 750);

        // A result of 0 means the attribute is missing; only the id is checked here, because the
        // child itself can only be found after inflation.
        int handleId = a.getResourceId(0, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer "
                            + "to a valid child.");
        }

        int contentId = a.getResourceId(1, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer to a valid child.");
        }

        mDefaultExpanded = a.getBoolean(4, false);

        mHandleId = handleId;
        mContentId = contentId;

        // The TypedArray must be recycled once all values are read and must not be touched
        // afterwards.
        a.recycle();
    }

    /**
     * Scrolls the given ScrollView from startY to endY over 500 ms with easing, setting the scroll
     * position on every animation frame.
     */
    private void smoothScrollTo(final ScrollView scrollView, int startY, int endY) {
        ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (Integer) animation.getAnimatedValue();
                scrollView.scrollTo(0, y);
            }
        });
        animator.start();
    }

    /**
     * Animates to the collapsed height and does nothing when already collapsed; it needs
     * onFinishInflate to have run, because the toggler is created there.
     */
    public void collapse() {
        mPanelToggler.collapse();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mHandle = findViewById(mHandleId);
        if (mHandle == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an"
                            + " existing child.");
        }

        mContent = findViewById(mContentId);
        if (mContent == null) {
            throw new IllegalArgumentException(
                    "The content attribute must refer to an"
                            + " existing child.");
        }
        // When not expanded by default the content starts clipped to the collapsed height;
        // otherwise its XML height is kept and the panel starts expanded.
        if (!mDefaultExpanded) {
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            lp.height = mCollapsedHeight;
            mContent.setLayoutParams(lp);
            mExpanded = false;
        } else {
            mExpanded = true;
        }

        // The toggler is created only after both children are resolved, since its methods read
        // mContent and the heights directly.
        mPanelToggler = new PanelToggler(this);

        mHandle.setOnClickListener(mPanelToggler);
    }

    /**
     * The content is measured first with a height spec of 0, which is MeasureSpec UNSPECIFIED with
     * size 0, so it reports its full height whatever its clipped layout height or the parent's
     * limits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //noinspection SuspiciousNameCombination
        mContent.measure(widthMeasureSpec, 0);
        mContentHeight = mContent.getMeasuredHeight();

        // With a collapsed height of 100, content measuring 80 hides the handle because there is
        // nothing more to reveal, while content of 400 shows it.
        if (mContentHeight < mCollapsedHeight) {
            mHandle.setVisibility(View.GONE);
        } else {
            mHandle.setVisibility(View.VISIBLE);
        }

        // The real layout pass follows and measures the content again under its current layout
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state not built by onSaveInstanceState goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;

            // Restored before expanding, so immediateExpand applies the saved full height rather
            // than one not yet measured.
            mContentHeight = ss.contentHeight;

            // A saved collapsed state changes nothing, so the panel keeps whatever state
            // onFinishInflate gave it.
            if (ss.expanded) {
                // Use shortened version
                mPanelToggler.immediateExpand();
            }

            super.onRestoreInstanceState(ss.getSuperState());

        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.expanded = mExpanded;
        ss.contentHeight = mContentHeight;
        // Requires the panel's grandparent to be a ScrollView; any other grandparent makes this
        // cast throw ClassCastException.
        ss.parentScrollPosition = ((ScrollView) getParent().getParent()).getScrollY();
        return ss;
    }

    /**
     * Puts the panel into the given state without a click, at once and silently (every caller
     * asks for no animation). Nothing happens when it is already in that state.
     */
    public void setExpand(Boolean expand, boolean animate) {
        // expand is unboxed for this comparison, so a null argument throws NullPointerException.
        if (expand == mExpanded) {
            return;
        }
        if (expand) {
            mPanelToggler.immediateExpand();
        } else {
            // Collapsing here sets the height directly and, unlike a click, notifies no listener.
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            lp.height = mCollapsedHeight;
            mContent.setLayoutParams(lp);
            mExpanded = false;
        }
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    /**
     * Told the new state whenever the panel expands (true) or collapses (false).
     */
    public interface OnExpandListener {
        public void onExpand(Boolean isExpand);
    }

    /**
     * Carries the expanded flag, the measured content height and the grandparent ScrollView's
     * scroll offset after the superclass state.
     */
    static class SavedState extends BaseSavedState {
        boolean expanded;
        int contentHeight;
        int parentScrollPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields are read in exactly the order writeToParcel writes them; the flag travels as
            // 1 or 0.
            expanded = (in.readInt() == 1);
            contentHeight = in.readInt();
            parentScrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(expanded ? 1 : 0);
            out.writeInt(contentHeight);
            out.writeInt(parentScrollPosition);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator CREATOR
                = new Parcelable.Creator() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    static class DefaultOnExpandListener implements OnExpandListener {
        final ExpandablePanel panel;

        DefaultOnExpandListener(ExpandablePanel panel) {
            this.panel = panel;
        }

        @Override
        public void onExpand(Boolean isExpand) {
            //Do nothing
        }
    }

    /**
     * Click handler and animator for the panel; it reads and writes the panel's fields directly,
     * so the panel and the toggler share one expanded flag.
     */
    static class PanelToggler implements OnClickListener {
        final ExpandablePanel panel;

        PanelToggler(ExpandablePanel panel) {
            this.panel = panel;
        }

        public void collapse() {
            if (panel.mExpanded) {
                ValueAnimator animator = new ValueAnimator();
                // Animates from the full height down to the collapsed one, e.g. 400 to 100 over
                // mAnimationDuration ms, easing at both ends.
                animator.setIntValues(panel.mContentHeight, panel.mCollapsedHeight);
                // The listener hears false before the animation starts.
                panel.mListener.onExpand(false);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(panel.mAnimationDuration);
                // Each frame writes the animated value into the content's layout height, and
                // setLayoutParams requests a new layout so the panel resizes with it.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        ViewGroup.LayoutParams lp = panel.mContent.getLayoutParams();
                        lp.height = (Integer) animator.getAnimatedValue();
                        panel.mContent.setLayoutParams(lp);
                    }
                });
                animator.start();
                // The flag flips when the animation starts, not when it ends, so a second call
                // during the animation does nothing.
                panel.mExpanded = false;
            }
        }

        public void expand() {
            if (!panel.mExpanded) {
                ValueAnimator animator = new ValueAnimator();
                animator.setIntValues(panel.mCollapsedHeight, panel.mContentHeight);
                // The listener hears true before the animation starts.
                panel.mListener.onExpand(true);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(panel.mAnimationDuration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        ViewGroup.LayoutParams lp =
                                panel.mContent.getLayoutParams();
                        lp.height = (Integer) animator.getAnimatedValue();
                        panel.mContent.setLayoutParams(lp);
                    }
                });
                animator.start();
                panel.mExpanded = true;
            }
        }

        /**
         * Jumps straight to the last measured content height with no animation and no listener
         * call, and sets the flag even when already expanded.
         */
        public void immediateExpand() {
            ViewGroup.LayoutParams lp = panel.mContent.getLayoutParams();
            lp.height = panel.mContentHeight;
            panel.mContent.setLayoutParams(lp);
            panel.mExpanded = true;
        }

        @Override
        public void onClick(View v) {
            ValueAnimator animator = new ValueAnimator();

            // The direction follows the current flag: when expanded it animates 400 to 100, when
            // collapsed 100 to 400, using those example heights.
            if (panel.mExpanded) {
                animator.setIntValues(panel.mContentHeight, panel.mCollapsedHeight);
            } else {
                animator.setIntValues(panel.mCollapsedHeight, panel.mContentHeight);
            }

            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(panel.mAnimationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    ViewGroup.LayoutParams lp = panel.mContent.getLayoutParams();
                    lp.height = (Integer) animator.getAnimatedValue();
                    panel.mContent.setLayoutParams(lp);
                }
            });

            animator.start();

            panel.mExpanded = !panel.mExpanded;
            // Told after the flip, so a listener that calls setExpand sees the new state.
            panel.mListener.onExpand(panel.mExpanded);
        }
    }
}
