/*
 * Turns a user swipe from the thread page back to conversations into the OnBackPressed event a
 * back press posts. Messager forwards every pager scroll-state change here: any movement while the
 * thread is current closes the keyboard and marks a swipe. When the pager then reports settling
 * with conversations current, an OnBackPressed marked swipeForce is posted after the
 * animation-delay preference, and the mark is cleared; every other state also clears it.
 */
package com.project.materialmessaging;

import android.support.v4.view.ViewPager;

import com.project.materialmessaging.classes.OnBackPressed;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

class SwipeListener
{
    private Messager mMessager;
    private boolean mSwipeDetected;
    final Messager messager;

    public SwipeListener(Messager messager, Messager messager2) {
        this.messager = messager;
        mSwipeDetected = false;
        this.mMessager = messager2;
    }

    private void swipeDetected() {
        mSwipeDetected = true;
    }

    public void onPageScrollStateChanged(int newState)
    {
        if(mMessager.isThreadShowing() && newState != ViewPager.SCROLL_STATE_IDLE)
        {
            messager.closeKeyboard();
            swipeDetected();
        }
        else if(mSwipeDetected && mMessager.isConversationsShowing() && newState == ViewPager.SCROLL_STATE_SETTLING)
        {
            messager.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new OnBackPressed().swipeForce());
                }
            }, Preferences.sInstance.getAnimationDelay().milliseconds());
            mSwipeDetected = false;
        }
        else {
            mSwipeDetected = false;
        }
    }
}
