/*
 * Shows a conversation as a dialog over the current screen, optionally above the lock screen,
 * reusing Messager with a fixed dialog layout. When the regular app is already open, the intent is
 * forwarded to Messager instead. A fullscreen button closes the dialog and reopens the thread in
 * Messager; with no thread id it first resolves one from the chosen recipients on the executor,
 * and asks before discarding a typed message that has no thread and no recipients. Further buttons
 * close the dialog or mark the thread unread after it closes, and a layout listener keeps the
 * message area within the visible window height.
 */
package com.project.materialmessaging;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.project.materialmessaging.classes.FragmentPagerAdapter;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.statics.Telephony;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ThreadUtils;
import com.project.materialmessaging.utils.ViewUtils;

import java.util.HashSet;

public class QuickReply extends Messager {
    @Override
    public void setContentView(int layoutResId) {
        // Ignores the requested layout, so whatever Messager passes is replaced by the dialog
        // layout.
        super.setContentView(R.layout.handle_intent_dialog);
    }

    /**
     * Bound to the main looper, so its delayed tasks run on the UI thread even when posted from
     * the executor.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Closes this dialog first, then starts Messager on the thread 350 ms later through the
     * main-thread handler.
     */
    final void finalizeShowFullscreen(final int threadId) {
        finish();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent fullscreen = new Intent(QuickReply.this, Messager.class);
                fullscreen.putExtra("com.project.materialmessaging.THREAD_TO_OPEN", threadId);
                startActivity(fullscreen);
            }
        }, 350);
    }

    /**
     * The thread view is the pager fragment at position 1; when it is absent this returns 0, as do
     * the next two getters, while getType returns UNKNOWN.
     */
    final int getChipsCount() {
        ThreadFragment threadFrag =
                (ThreadFragment) getSupportFragmentManager().findFragmentByTag(
                        FragmentPagerAdapter.makeFragmentName(1));
        return threadFrag != null ?
                threadFrag.mChipsManager.currentChipCount() : 0;
    }

    final int getEditorContentLength() {
        ThreadFragment threadFrag =
                (ThreadFragment) getSupportFragmentManager().findFragmentByTag(
                        FragmentPagerAdapter.makeFragmentName(1));
        return threadFrag != null ?
                threadFrag.mEditor.length() : 0;
    }

    final MessageThread.Type getType() {
        ThreadFragment threadFrag =
                (ThreadFragment) getSupportFragmentManager().findFragmentByTag(
                        FragmentPagerAdapter.makeFragmentName(1));
        return threadFrag != null ? threadFrag.mThread.type : MessageThread.Type.UNKNOWN;
    }

    final void processShowFullscreen(final int threadId) {
        // If we're composing a message and we don't have a threadId at hand, we
        // have to inject a thread and then open it.
        if (threadId == -1) {
            // Resolving the thread id queries the telephony provider, so it runs on the executor
            // rather than the UI thread.
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DrawableRecipientChip[] chips = mChips.getRecipients();
                    // A set removes repeated destinations, so two chips with the same number yield
                    // one address.
                    HashSet<String> addresses = new HashSet<String>();
                    for (DrawableRecipientChip chip : chips) {
                        addresses.add(chip.getEntry().getDestination());
                    }
                    long result = Telephony.Sms.getOrCreateThreadId(QuickReply.this, addresses, 0);
                    // The provider id is narrowed to int to match the THREAD_TO_OPEN extra that
                    // Messager reads.
                    finalizeShowFullscreen(Long.valueOf(result).intValue());
                }
            });
        } else {
            finalizeShowFullscreen(threadId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The forwarded intent keeps the original extras and action but is retargeted to Messager.
        if (MaterialMessagingApp.isRegularMessagingAppOpen()) {
            // The regular app is already open, so hand the intent over to Messager
            // without parsing any intent extras here.
            mAllowProcessIntentExtras = false;
            ComponentName name = new ComponentName(getPackageName(), Messager.class.getCanonicalName());
            Intent intent = getIntent();
            // setFlags replaces every flag the intent already had with SINGLE_TOP alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setComponent(name);
            finish();
            startActivity(intent);
        }

        // super.onCreate still runs after the forwarding branch has called finish.
        super.onCreate(savedInstanceState);

        if (Preferences.sInstance.atopLockscreen()) {
            // The screen-on flag is added only when the second preference is also set; otherwise
            // the dialog just shows over the lock screen.
            final int lockscreenFlags = Preferences.sInstance.atopLockscreenScreenOn()
                    ? WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    : WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            getWindow().addFlags(lockscreenFlags);
        }

        // -1 means no thread was given, which the fullscreen and mark-unread handlers treat as
        // composing a new message.
        final int threadId = getIntent().getIntExtra("com.project.materialmessaging.THREAD_TO_OPEN", -1);

        findViewById(R.id.expanded_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discard prompt appears only when there is typed text, the thread is not an
                // existing one and no recipient chips exist; in every other case the dialog goes
                // straight to fullscreen.
                if (getEditorContentLength() > 0
                        && getType() != MessageThread.Type.EXISTING_THREAD && getChipsCount() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuickReply.this,
                            R.style.InAppDialog);
                    builder.setTitle(R.string.discard_draft);
                    builder.setMessage(R.string.confirm_discard);
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            processShowFullscreen(threadId);
                        }
                    });
                    DialogUtils.createShow(builder);
                } else {
                    processShowFullscreen(threadId);
                }
            }
        });

        findViewById(R.id.mark_unread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without a thread id, since there is no thread to mark.
                if (threadId != -1) {
                    finish();
                    // Waits twice the animation delay before marking unread, so the change happens
                    // after the dialog has closed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadUtils.markUnread(QuickReply.this, threadId);
                        }
                    }, Preferences.sInstance.getAnimationDelay().milliseconds() * 2);
                }
            }
        });

        findViewById(R.id.overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.expanded_view);

        // We use this to make sure the view doesn't set itself higher than the visible height.
        final FrameLayout messagerContainer = (FrameLayout) findViewById(R.id.messager_container);

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Reads the visible window frame, which shrinks when the keyboard covers
                        // part of the window.
                        Rect r = new Rect();
                        // r will be populated with the coordinates of the area that is still visible.
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                        // Comparing first skips a relayout when the height already matches; a new
                        // LayoutParams triggers another layout pass and so another call here.
                        if (messagerContainer.getLayoutParams().height != r.height()) {
                            // Shrink to the visible height below 240dp, otherwise keep at least 240dp.
                            if (r.height() < ViewUtils.dipToPixels(QuickReply.this, 240)) {
                                // New LinearLayout.LayoutParams keep only the width and set the
                                // height, so any weight or margins on the old params are dropped.
                                messagerContainer.setLayoutParams(
                                        new LinearLayout.LayoutParams(
                                                messagerContainer.getLayoutParams().width,
                                                r.height()));
                            } else if (r.height() >= ViewUtils.dipToPixels(QuickReply.this, 240)
                                    && messagerContainer.getLayoutParams().height < ViewUtils.dipToPixels(QuickReply.this, 240)) {
                                messagerContainer.setLayoutParams(
                                        new LinearLayout.LayoutParams(
                                                messagerContainer.getLayoutParams().width,
                                                ViewUtils.dipToPixels(QuickReply.this, 240)));
                            }
                        }
                    }
                });
    }
}
