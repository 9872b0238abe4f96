/*
 * A RecyclerView scroll listener that slides two views off screen and back by animating their Y
 * translation as a list scrolls. onScrolled works out a direction from how the first visible
 * position changed. processExtrasOutside then hides or shows the views depending on the screen
 * type: the thread hides them on upward moves and the conversations list on downward ones. After
 * that it snaps the views back at the list ends. mHidden stops repeated animations, and forced
 * calls bypass it. Scroll state changes are forwarded to registered listeners and also pause or
 * resume image work in SquareManager.
 */
package com.project.materialmessaging.listeners;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.database.StaleDataException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.Messager;
import android.view.animation.DecelerateInterpolator;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.utils.ResourceUtils;
import com.project.materialmessaging.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class HideExtraOnScrollListener extends RecyclerView.OnScrollListener {

    /** The screen the listener serves; it decides which scroll direction hides the extras. */
    public enum Experience {Thread, ConversationsList}

    /** Last scroll direction, from the change of the first visible position. */
    enum Direction {UP, DOWN, NEUTRAL}

    /**
     * Baseline that onScrolled compares against; spawnForAdapterPosition can also reset it.
     */
    private int mLastFirstVisibleItem = 0;
    /**
     * Extra listeners that receive every scroll state change, kept in registration order.
     */
    private ArrayList mScrollListeners;
    private Direction mDirection;
    /**
     * Whether the views are currently moved away; save and restore carry it across instance state.
     */
    private boolean mHidden;
    private int mActionBarHeight;
    /**
     * Both views are held weakly, so this listener does not keep them from being collected.
     */
    private WeakReference mTarget;
    private WeakReference mSecondTarget;
    private Messager activity;
    private Experience experience;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView.Adapter mAdapter;

    /**
     * While true, onScrolled ignores every event; only spawnForAdapterPosition sets it back to
     * false.
     */
    public boolean skipStateChangeRequests = false;
    public int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public HideExtraOnScrollListener(Messager activity, View target, View secondTarget,
                                     Experience experience, LinearLayoutManager mLinearLayoutManager,
                                     RecyclerView.Adapter mAdapter) {
        mScrollListeners = new ArrayList();
        mDirection = Direction.UP;
        mHidden = false;
        this.activity = activity;
        // Distance the first view moves up when hidden.
        this.mActionBarHeight = ResourceUtils.getActionBarHeight(activity);
        this.experience = experience;
        this.mLinearLayoutManager = mLinearLayoutManager;
        this.mAdapter = mAdapter;

        mTarget = new WeakReference(target);
        mSecondTarget = new WeakReference(secondTarget);
    }

    private void dispatchScrollState(RecyclerView rv, int newState) {
        Iterator i = mScrollListeners.iterator();

        while(i.hasNext()) {
            RecyclerView.OnScrollListener l = (RecyclerView.OnScrollListener)i.next();
            l.onScrollStateChanged(rv, newState);
        }
    }

    /**
     * Works in two steps: a hide or show chosen by direction, then overrides at the list ends. For
     * example, on Thread the first visible position going from 5 to 3 gives UP, which hides;
     * NEUTRAL matches no case and changes nothing in the first step.
     */
    private void processExtrasOutside() {
        switch(experience) {
            case Thread:
                switch(mDirection) {
                    case UP:
                        processNeedToHide(false);
                        break;
                    case DOWN:
                        processNeedToShow(false);
                        break;
                }
                break;
            case ConversationsList:
                switch(mDirection) {
                    case UP:
                        processNeedToShow(false);
                        break;
                    case DOWN:
                        processNeedToHide(false);
                        break;
                }
                break;
        }

        // getItemCount and the layout queries can hit data that is no longer valid; the exception
        // is logged and the end checks are skipped.
        try {
            switch(experience) {
                case Thread:
                    if(!activity.isConversationsShowing()) {
                        // At the top of a thread only the first view returns, and mHidden is left
                        // unchanged.
                        if(mLinearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            translateTo((View) mTarget.get(), 0);
                        }

                        // Reaching the last item always brings both views back
                        if(mLinearLayoutManager.findLastVisibleItemPosition() == (mAdapter.getItemCount() - 1)) {
                            translateTo((View) mTarget.get(), 0);
                            translateTo((View) mSecondTarget.get(), 0);
                            // Cleared so that a later UP scroll hides the views again instead of
                            // being ignored.
                            mHidden = false;
                        }
                    }
                    break;
                case ConversationsList:
                    if(!activity.isThreadShowing()) {
                        // The conversations list restores both views at the top but leaves mHidden
                        // as it was.
                        if(mLinearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            translateTo((View) mTarget.get(), 0);
                            translateTo((View) mSecondTarget.get(), 0);
                        }
                    }
                    break;
            }
        } catch(StaleDataException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public void addScrollListener(RecyclerView.OnScrollListener l) {
        mScrollListeners.add(l);
    }

    public boolean isIdle() {
        return mScrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    public boolean isSettling() {
        return mScrollState == RecyclerView.SCROLL_STATE_SETTLING;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        mScrollState = newState;
        dispatchScrollState(rv, newState);

        // Images resume when the list is idle or settling and pause only while it is being
        // dragged.
        if(mScrollState == RecyclerView.SCROLL_STATE_IDLE || mScrollState == RecyclerView.SCROLL_STATE_SETTLING)
            SquareManager.sInstance.resume("image");
        else
            SquareManager.sInstance.pause("image");
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);

        // Events with no vertical movement are dropped so they cannot reset the direction to
        // NEUTRAL.
        if(skipStateChangeRequests || dy == 0)
            return;

        final int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // For example, the first visible position moving from 4 to 6 gives DOWN.
        if(firstVisibleItem > mLastFirstVisibleItem)
            mDirection = Direction.DOWN;
        else if (firstVisibleItem < mLastFirstVisibleItem)
            mDirection = Direction.UP;
        else
            mDirection = Direction.NEUTRAL;

        processExtrasOutside();
        // Stored only after processing, so the comparison always uses the previous event's
        // position.
        mLastFirstVisibleItem = firstVisibleItem;
    }

    public void processNeedToHide(boolean forced) {
        // A forced call reapplies the hidden positions even when mHidden is already true;
        // updateState uses this to restore the layout.
        if(!mHidden || forced) {
            mHidden = true;

            switch(experience) {
                case Thread:
                    translateTo((View) mTarget.get(), -mActionBarHeight);
                    // Pushes the second view down by its own height, past the bottom edge.
                    translateTo((View) mSecondTarget.get(), ((View) mSecondTarget.get()).getHeight());
                    break;

                case ConversationsList:
                    translateTo((View) mTarget.get(), -mActionBarHeight);
                    // On the conversations list the second view moves down a fixed 100 dp,
                    // converted to pixels.
                    translateTo((View) mSecondTarget.get(), ViewUtils.dipToPixels(((View) mSecondTarget.get()).getContext(), 100.0F));
                    break;
            }
        }
    }

    public void processNeedToShow(boolean forced) {
        if(mHidden || forced) {
            mHidden = false;

            translateTo((View) mTarget.get(), 0);
            translateTo((View) mSecondTarget.get(), 0);
        }
    }

    /**
     * Acts as if the list had just scrolled down.
     */
    public void scrolledDown() {
        mDirection = Direction.DOWN;
        processExtrasOutside();
    }

    /**
     * After the delay, takes the first visible item (plus the index modifier) as the last one seen
     * and follows scrolls again.
     */
    public void spawnForAdapterPosition(final int indexModifier, long delay) {
        // Runs on the main thread after the delay. The index modifier shifts the new baseline, so
        // the next scroll's direction is measured from the adjusted position.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mLastFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition() + indexModifier;
                skipStateChangeRequests = false;
            }
        }, delay);
    }

    public void removeScrollListener(RecyclerView.OnScrollListener l) {
        mScrollListeners.remove(l);
    }

    /**
     * Reads the flag under SAVED_SCROLL_HELPER; the caller must store the value returned by save
     * under that key.
     */
    public void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("SAVED_SCROLL_HELPER")) {
            mHidden = savedInstanceState.getBoolean("SAVED_SCROLL_HELPER");
        }
    }

    public boolean save() {
        return mHidden;
    }

    /**
     * The first view is reset only when animate is true, while the second view is always reset;
     * mHidden becomes false either way.
     */
    public void setDefault(boolean animate) {
        mHidden = false;
        if(animate) {
            translateTo((View) mTarget.get(), 0);
        }
        translateTo((View) mSecondTarget.get(), 0);
    }

    public void setDefault(boolean firstAnimate, boolean secondAnimate) {
        mHidden = false;
        if(firstAnimate) {
            translateTo((View) mTarget.get(), 0);
        }
        if(secondAnimate) {
            translateTo((View) mSecondTarget.get(), 0);
        }
    }

    @TargetApi(18)
    public void translateTo(View target, float position) {
        // Skipped when the view is already there, which avoids a zero-length animation.
        if (position != target.getTranslationY()) {
            final ObjectAnimator animation = ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), position);
            // Auto-cancel ends any earlier animator on the same target and property, so quick hide
            // and show calls do not fight; this is why the method targets API 18.
            animation.setAutoCancel(true);
            // The interpolator factor of 250 gives a steep ease-out over the 250 ms duration.
            animation.setInterpolator(new DecelerateInterpolator(250));
            animation.setDuration(250);
            animation.start();
        }
    }

    public void updateState() {
        // Reapplies the stored state unless the other screen is the one showing, forcing the
        // translations to match mHidden.
        if((!activity.isConversationsShowing() || experience == Experience.ConversationsList) && (!activity.isThreadShowing() || experience == Experience.Thread)) {
            if (mHidden) {
                processNeedToHide(true);
            } else {
                processNeedToShow(true);
            }
        }
    }

    /**
     * The animation value picks which views reset. On the conversations list, 0 resets both views.
     * On the thread, 0 resets only the first view and 1 resets both. Other values do nothing.
     */
    public void updateState(float animation, Experience experience) {
        if(this.experience == experience) {
            if(activity.isConversationsShowing() && experience == Experience.ConversationsList) {
                setDefault(animation == 0, animation == 0);
            } else if(activity.isThreadShowing() && experience == Experience.Thread) {
                setDefault(animation == 0 || animation == 1, animation == 1);
            }
        }
    }
}
