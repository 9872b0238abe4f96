/*
 * Shows one message thread: the message list is filled by a loader whose callbacks are the
 * ThreadAdapterWithCallbacks, and below it sits an editor with attach, send and scheduling
 * controls. Threads arrive as sticky MessageThread events on EventBus, registered in onResume and
 * unregistered in onPause. processIncomingThreadRequest saves the draft of the old thread, swaps
 * mThread, clears the list and picks a presentation by thread type. A send passes through
 * processSendConfirm, an optional multi-SIM prompt, processpostMultiSimAskEverySend and
 * sendSmsOrMms before sendSms or sendMms. Shared state is mThread, the attachment fields of
 * MessageManager.sInstance, mAdapter.mSending, mPreSendingPrep, and one-shot CursorChangeCallbacks
 * that fire on the adapter's next cursor swap.
 */
package com.project.materialmessaging.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.common.io.Files;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;
import com.project.materialmessaging.BaseActivity;
import com.project.materialmessaging.MaterialJobScheduler;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.QuickReply;
import com.project.materialmessaging.R;
import com.project.materialmessaging.ScheduledMessageAlarm;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.caches.ThreadCache;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.classes.BackOverride;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.Drafts;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.MaterialLayoutManager;
import com.project.materialmessaging.classes.OnBackPressed;
import com.project.materialmessaging.classes.ProgressButton;
import com.project.materialmessaging.classes.SmoothInterpolator;
import com.project.materialmessaging.classes.SoftKeyboardHandledFrameLayout;
import com.project.materialmessaging.classes.UpdateBackground;
import com.project.materialmessaging.classes.UpdateOverlays;
import com.project.materialmessaging.fragments.adapters.FavoritesAdapterWithCallbacks;
import com.project.materialmessaging.fragments.adapters.GroupsAdapterWithCallbacks;
import com.project.materialmessaging.fragments.adapters.ThreadAdapterWithCallbacks;
import com.project.materialmessaging.fragments.callbacks.ContactImageListener;
import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;
import com.project.materialmessaging.fragments.callbacks.HideMmsPreviewListener;
import com.project.materialmessaging.fragments.classes.DeleteAllSelectedMessages;
import com.project.materialmessaging.fragments.classes.DeleteAllUnlockedMessages;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.fragments.classes.MultiSimSelectionConfirm;
import com.project.materialmessaging.fragments.classes.ResetMmsAttachmentSwitcher;
import com.project.materialmessaging.fragments.classes.SendConfirm;
import com.project.materialmessaging.fragments.classes.ShowMmsAttachmentSwitcherAsLoading;
import com.project.materialmessaging.fragments.classes.ShowMmsPreview;
import com.project.materialmessaging.fragments.classes.ThreadUpdate;
import com.project.materialmessaging.listeners.GetContactsFromChips;
import com.project.materialmessaging.listeners.HideExtraOnScrollListener;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.managers.ChipsManager;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.DraftsManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.NotificationManager;
import com.project.materialmessaging.managers.permissions.CallPermissionsChange;
import com.project.materialmessaging.managers.permissions.CameraTask;
import com.project.materialmessaging.managers.permissions.ContactPermissionRequest;
import com.project.materialmessaging.managers.permissions.GalleryTask;
import com.project.materialmessaging.managers.permissions.PermissionsChanged;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.managers.permissions.RegisterRelevantTask;
import com.project.materialmessaging.managers.permissions.SaveMmsTask;
import com.project.materialmessaging.managers.permissions.VideoTask;
import com.project.materialmessaging.mms.ContentType;
import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;
import com.project.materialmessaging.utils.BaseFragment;
import com.project.materialmessaging.utils.DeleteUtils;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ResourceUtils;
import com.project.materialmessaging.utils.ScheduledMessageUtils;
import com.project.materialmessaging.utils.SerializationUtils;
import com.project.materialmessaging.utils.ThreadUtils;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class ThreadFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        TextWatcher, View.OnClickListener, View.OnLayoutChangeListener, View.OnLongClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BackOverride,
        SoftKeyboardHandledFrameLayout.SoftKeyboardVisibilityChangeListener {

    /**
     * Bundle key under which onSaveInstanceState stores the adapter's own saved bundle;
     * setupAdapter hands it back to mAdapter.restore, or null when there is no saved state.
     */
    private static final String SAVED_ADAPTER_STATE = "SAVED_ADAPTER_STATE";
    /**
     * Bundle key for the parcelled current MessageThread. handleRestoredThreadState reads it back,
     * and without a saved bundle a fresh MessageThread is used instead.
     */
    private static final String SAVED_THREAD = "SAVED_THREAD";
    /**
     * Duration in milliseconds passed to AnimationUtils.fadeOutSend and fadeInSend for the editor
     * during a send.
     */
    public static final int SEND_TEXT_ANIMATION = 250;
    /**
     * Duration in milliseconds applied in setupAdapter to all four add, move, change and remove
     * animations of the list's item animator.
     */
    public static final int ITEM_ANIMATION = 250;
    public static final int RIPPLE_DRAWABLE_DELAY = 300;
    /**
     * 250 * 3 = 750 ms. It delays sendSms for multi-line payloads and showScrollbar, and
     * loadThread waits 750 - 450 = 300 ms before posting DisplayThreadRunnable.
     */
    public static final int PADDING_ADJUSTMENT_DELAY = ITEM_ANIMATION * 3;
    /**
     * Thread id that means no thread. isValidThread requires the id to differ from this and the
     * type to be EXISTING_THREAD.
     */
    public static final int INVALID_THREAD = -1;
    /**
     * Value of mThread.prescrollToMessage when no search result is waiting to be scrolled to;
     * handlePrescrollFromSearchSelection resets the field to it after one scroll.
     */
    public static final int INVALID_PRESCROLL = -1;
    /**
     * Returned by getRequestCodeForIntent when the shared MIME type is neither audio, video, image
     * nor vCard; processIncomingThreadRequest then posts a notice instead of attaching.
     */
    public static final int INVALID_REQUEST = -1;
    /**
     * Request code for the result of the crop screen started in onActivityResult. It is 11, so it
     * cannot clash with the media codes 0 to 10 below in the same switch.
     */
    private static final int REQUEST_CROP = 11;
    /**
     * Child indexes of mAttachSwitcher: 0 shows the attach button, 1 the progress bar. The view
     * order in the layout must match these numbers.
     */
    public static final int READY_TO_ATTACH = 0;
    public static final int ATTACHING = 1;
    /**
     * Child indexes of mSendSwitcher, used with setDisplayedChild: 0 the send button, 1 the
     * sending progress bar, 2 the send-delay ProgressButton. The layout's child order must match.
     */
    private static final int READY_TO_SEND = 0;
    private static final int SENDING = 1;
    private static final int SEND_DELAY = 2;
    /**
     * Bundle key recording whether the people popup was showing, so handlePeopleRestore can show
     * it again after recreation.
     */
    private static final String PEOPLE_FRAGMENT_SHOWING = "PEOPLE_FRAGMENT_SHOWING";

    /**
     * Request codes for startActivityForResult. onActivityResult handles BACKGROUND itself. Every
     * other code here, including RINGTONE_PICKER and CONTACT, goes to
     * MessageManager.processMmsAttachmentSelection.
     */
    public static final int CAMERA_SHOT = 0;
    public static final int IMAGE = 1;
    public static final int IMAGE_URL = 2;
    public static final int GIF = 3;
    public static final int RECORD_VIDEO = 4;
    public static final int VIDEO = 5;
    public static final int RECORD_AUDIO = 6;
    public static final int AUDIO = 7;
    public static final int CONTACT = 8;
    public static final int RINGTONE_PICKER = 9;
    public static final int BACKGROUND = 10;

    /**
     * All view fields below are bound by ButterKnife.inject in onCreateView and set back to null
     * by ButterKnife.reset in onDestroyView. Code posted to mHandler may therefore run after they
     * are gone.
     */
    @InjectView(R.id.recyclerview_thread_list)
    public RecyclerView mList;
    @InjectView(R.id.messageSeparator)
    View mMessageSeparator;
    @InjectView(R.id.container_attach_mms)
    ViewSwitcher mAttachSwitcher;
    @InjectView(R.id.mms_preview_container)
    public LinearLayout mMmsImagePreviewContainer;
    @InjectView(R.id.image_attach_preview)
    public ImageView mMmsImagePreview;
    @InjectView(R.id.image_remove_preview)
    ImageView mRemoveAttachment;
    @InjectView(R.id.image_rotate_preview)
    ImageView mRotateAttachment;
    @InjectView(R.id.button_thread_attach)
    ImageView mAttachMms;
    @InjectView(R.id.attach_progress_bar)
    ProgressBar mAttachProgressBar;
    @InjectView(R.id.thread_conversation_container)
    SoftKeyboardHandledFrameLayout mConversationContainer;
    @InjectView(R.id.thread_list_fast_scroller)
    RecyclerFastScroller mFastScroller;
    @InjectView(R.id.thread_editor_container)
    LinearLayout mEditorContainer;
    @InjectView(R.id.thread_message_editor)
    public EditText mEditor;
    @InjectView(R.id.container_send_message)
    ViewAnimator mSendSwitcher;
    @InjectView(R.id.button_send_message)
    ImageView mSend;
    @InjectView(R.id.send_progress_bar)
    ProgressBar mSendProgressBar;
    @InjectView(R.id.progress_button_send_delay)
    ProgressButton mSendDelayButton;
    @InjectView(R.id.thread_message_count)
    TextView mMessageCount;
    @InjectView(R.id.thread_background)
    ImageView mThreadBackground;

    /**
     * Created in onCreate. It holds the recipient chips of a conversation that has no thread yet;
     * saveDraft, sending and scheduling resolve contacts or numbers from it asynchronously.
     */
    public ChipsManager mChipsManager;
    public FavoritesAdapterWithCallbacks mContactFavoritesAdapter;
    public GroupsAdapterWithCallbacks mContactGroupsAdapter;
    /**
     * Created in setupAdapter with stackFromEnd, so the newest messages sit at the bottom;
     * onLayoutChange and search prescroll scroll through it.
     */
    public MaterialLayoutManager mLayoutManager;
    /**
     * Shows or hides the toolbar and editor on scroll. Its skipStateChangeRequests flag is set
     * while leaving a thread or in multi-select, and cleared when a new thread arrives.
     */
    public HideExtraOnScrollListener mHideHelperScrollListener;
    /**
     * Animates the list's bottom padding to the editor container's height in onLayoutChange, so
     * the last messages stay above the editor.
     */
    private AnimationUtils.PaddingAnimator mPaddingAnimator;


    /**
     * The thread on screen. It is replaced by each incoming MessageThread event, by updateThread
     * and by the saved-state restore, and reset to an empty MessageThread when the user backs out.
     */
    public MessageThread mThread = new MessageThread();
    public ThreadAdapterWithCallbacks mAdapter;

    /**
     * Main-thread handler. Executor tasks post their view updates through it. The named Runnables
     * below are posted through it so removeCallbacks can cancel them.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set in onAttach and cast to Messager, so the host activity must be a Messager.
     */
    Messager mActivity;

    /**
     * Posted one second after a send starts. The progress bar only appears if the adapter is still
     * sending by then, so a quick send never shows it.
     */
    Runnable mSendingDelayChecker = new Runnable() {

        @Override
        public void run() {

            if (mAdapter.mSending) {
                mSendSwitcher.setDisplayedChild(SENDING);
            }
        }
    };

    // set while a send is being prepared so that no draft gets saved meanwhile
    private boolean mPreSendingPrep = false;

    /**
     * Posted with the animation delay when backing out of a thread. processIncomingThreadRequest
     * removes it so a thread opened in the meantime is not cleared.
     */
    private Runnable mClearLoader = new Runnable() {

        @Override
        public void run() {

            clearMessage();
        }
    };
    /**
     * Posted with the animation delay when a thread has no recipients yet, and cancelled on back,
     * so chips don't appear after the user has left.
     */
    private Runnable mShowChips = new Runnable() {

        @Override
        public void run() {

            mChipsManager.showChips();
        }
    };
    /**
     * Rescheduled by afterTextChanged so it runs 2.5 s after the last edit; sendMessageButtonClick
     * removes it so the count isn't updated after a send.
     */
    private Runnable mMessageCountRunnable = new Runnable() {

        @Override
        public void run() {

            // [message count, code units used, code units remaining, code unit size]
            int[] length = SmsMessage.calculateLength(mEditor.getText(), false);
            int messages = length[0];
            int remaining = length[2];

            // Example: "Hello" in the 7-bit alphabet gives one message with 155 units remaining,
            // so the string is formatted with 155 and 1 in that order.
            mMessageCount.setText(getResources().getString(R.string.messaging_message_count, remaining, messages));
        }
    };
    /**
     * Runs 2750 ms after a send tap when the send-delay preference is on. Tapping the delay button
     * first calls clearSendDelay, which removes it so nothing is sent.
     */
    private Runnable mSendDelayRunnable = new Runnable() {

        @Override
        public void run() {

            mSendDelayButton.stopAnimating();
            sendMessageButtonClick();
            mSendSwitcher.setDisplayedChild(READY_TO_SEND);
        }
    };

    /**
     * Posted to the main thread. It empties the list with a DummyCursor, clears the chips, sets
     * the adapter on the list again and destroys loader 0, so a load still running for the old
     * thread cannot refill the list.
     */
    final void clearMessage() {

        mHandler.post(new Runnable() {

            public void run() {

                mAdapter.swapCursor(new DummyCursor());
                mAdapter.notifyDataSetChanged();

                mChipsManager.clearChips();
                mList.setAdapter(mAdapter);
                getLoaderManager().destroyLoader(0);
            }
        });
    }

    /**
     * Runs at once, leaves the chips alone, and only logs any exception.
     * processIncomingThreadRequest uses it between clearing chips and loading the new thread.
     */
    final void clearMessages() {

        try {

            mAdapter.swapCursor(new DummyCursor());
            mAdapter.notifyDataSetChanged();

            mList.setAdapter(mAdapter);
            getLoaderManager().destroyLoader(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the delay button is animating, that is while a delayed send is pending. It
     * restores the send button and removes the timed send; otherwise it does nothing.
     */
    final void clearSendDelay() {

        if (mSendDelayButton.isAnimating()) {

            mSendSwitcher.setDisplayedChild(READY_TO_SEND);
            mSendDelayButton.stopAnimating();
            mHandler.removeCallbacks(mSendDelayRunnable);
        }
    }

    /**
     * Enables the sending animation after the send button click
     */
    private void enableSendingMode() {

        mPreSendingPrep = false;
        mHandler.postDelayed(mSendingDelayChecker, 1000);
        // One-shot callback: the next cursor swap, expected to be the list reloading with the sent
        // message, brings back the send button and then unregisters itself.
        mAdapter.mCursorChangeCallbacks.add(new CursorChangeCallback() {

            @Override
            public void onCursorChanged() {

                mSendSwitcher.setDisplayedChild(READY_TO_SEND);
                mAdapter.notifyDataSetChanged();
                mAdapter.mCursorChangeCallbacks.remove(this);
            }
        });
    }

    /**
     * Concatenates each contact's display name with no separator. An empty list gives an empty
     * string.
     */
    final String getName(ArrayList<Contact> contacts) {

        String name = "";

        for (Contact contact : contacts) {

            name += contact.getName(mActivity);
        }

        return name;
    }

    /**
     * Maps mThread.sendToMime to the request code a picker would have used, so a shared URI can be
     * fed through onActivityResult like a picked attachment. "image/gif" gives GIF, "image/png"
     * gives IMAGE, and a type matching none of the four tests gives INVALID_REQUEST.
     */
    private int getRequestCodeForIntent() {

        int requestCode = INVALID_REQUEST;

        ThreadFragment.class.getSimpleName();
        ThreadFragment.class.getSimpleName();

        if (ContentType.isAudioType(mThread.sendToMime)) {

            requestCode = AUDIO;
        } else if (ContentType.isVideoType(mThread.sendToMime)) {

            requestCode = VIDEO;
        } else if (ContentType.isImageType(mThread.sendToMime)) {

            if (!TextUtils.isEmpty(mThread.sendToMime) && "image/gif".equals(mThread.sendToMime)) {
                requestCode = GIF;
            } else {
                requestCode = IMAGE;
            }
        } else if (ContentType.isVCard(mThread.sendToMime)) {

            requestCode = CONTACT;
        }

        return requestCode;
    }

    /**
     * Shows the people popup again if it was showing before the view was recreated
     */
    private void handlePeopleRestore(Bundle savedInstanceState) {

        // The key is checked first, so a bundle saved without it leaves the popup closed.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(PEOPLE_FRAGMENT_SHOWING) &&
                savedInstanceState.getBoolean(PEOPLE_FRAGMENT_SHOWING)) {

            showPeople();
        }
    }

    /**
     * When the thread was opened from a search result, this waits for the first cursor swap and
     * scrolls so that message sits at the top (offset 0). It then resets prescrollToMessage so
     * later reloads don't jump there again.
     */
    final void handlePrescrollFromSearchSelection() {

        if (mThread.prescrollToMessage != INVALID_PRESCROLL) {

            // preScrollTo from a search selection
            mAdapter.mCursorChangeCallbacks.add(new CursorChangeCallback() {

                @Override
                public void onCursorChanged() {

                    mLayoutManager.scrollToPositionWithOffset(mAdapter.getMessagePosition(mThread.prescrollToMessage), 0);
                    mThread.prescrollToMessage = INVALID_PRESCROLL;
                    mAdapter.mCursorChangeCallbacks.remove(this);
                }
            });
        }
    }

    /**
     * Defers restoreDraft until the adapter's next cursor swap, so the draft is put back only
     * after the thread has loaded.
     */
    final void handleRestoreDraftSequence() {

        mAdapter.mCursorChangeCallbacks.add(new CursorChangeCallback() {

            @Override
            public void onCursorChanged() {

                restoreDraft();
                mAdapter.mCursorChangeCallbacks.remove(this);
            }
        });
    }

    /**
     * With a saved bundle the parcelled thread is used, otherwise an empty MessageThread. The
     * toolbar update is posted to the view pager so it runs on a later main-thread pass rather
     * than inside onCreateView.
     */
    private void handleRestoredThreadState(Bundle savedInstanceState) {

        mThread = savedInstanceState != null
                ? (MessageThread) savedInstanceState.getParcelable(SAVED_THREAD)
                : new MessageThread();

        mActivity.mMainViewPager.post(new Runnable() {

            @Override
            public void run() {

                handleToolbar();
            }
        });
    }

    /**
     * A thread with an id is just marked EXISTING_THREAD. Without an id there is no thread yet, so
     * the title is cleared, chips appear after the animation delay for choosing recipients, and
     * the thread page is displayed.
     */
    private void handleThreadStartedWithoutRecipients() {

        if (mThread.id != INVALID_THREAD) {

            mThread.type = MessageThread.Type.EXISTING_THREAD;
        } else {

            mActivity.clearTitleText(false);
            mHideHelperScrollListener.setDefault(true);
            mHandler.postDelayed(mShowChips, Preferences.sInstance.getAnimationDelay().milliseconds());
            mActivity.displayThread();
        }
    }

    /**
     * Toolbar logic only applies while the pager shows page 1 (see threadOpen) and the thread
     * already exists.
     */
    private void handleToolbar() {

        if (threadOpen() && mThread.type == MessageThread.Type.EXISTING_THREAD) {

            mActivity.processToolbarLogic();
        }
    }

    /**
     * Returns true only when a people popup was found and dismissed. onOptionsItemSelected uses
     * this so one cancel tap closes the popup without also leaving multi-select.
     */
    private boolean hidePeople() {

        PeopleFragment people = (PeopleFragment) mActivity.getSupportFragmentManager().findFragmentByTag(PeopleFragment.class.getSimpleName());
        if (people != null) {
            people.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Runs only for a thread with an id. It marks the thread read, shows its name, hides the
     * people popup and chips, and arranges for the fast scroller to reappear after the first load.
     */
    private void loadThread() {

        if (mThread.id != INVALID_THREAD) {

            AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "processIncomingThreadRequest", "EXISTING_THREAD");
            mAdapter.updateContactColor();
            markThreadRead();
            mHideHelperScrollListener.setDefault(true);
            mActivity.setTitleText(mThread.name, true);
            hidePeople();
            mChipsManager.hideChips();
            showScrollbarAfterCursorLoad();

            // Clears notifications associated with thread.
            if (!(mActivity instanceof QuickReply)) {

                NotificationManager.sInstance.clearRegularNotification(mThread.id);
            }

            // After 300 ms (750 − 450), so the earlier clear and the color changes take effect
            // first, the thread page is shown, then the draft is restored and the cursor reloaded.
            mHandler.postDelayed(new DisplayThreadRunnable(this), PADDING_ADJUSTMENT_DELAY - 450);
        }
    }

    /**
     * Only a valid existing thread is marked read; the 0L argument is passed through to
     * ThreadUtils.markRead unchanged.
     */
    private void markThreadRead() {

        if (!isValidThread()) {

            ThreadFragment.class.getSimpleName();
        } else {

            ThreadUtils.markRead(mActivity, mThread.id, 0L);
        }
    }

    public static ThreadFragment newInstance() {

        return new ThreadFragment();
    }

    /**
     * ContactsCache.getSync runs on the executor because it is a synchronous lookup. The chip is
     * added in a task posted back to the main thread, because views may only be touched there.
     */
    private void populateRecipient(final String contactNumber) {

        ExecutorManager.mExecutor.execute(new Runnable() {

            @Override
            public void run() {

                final Contact contact = ContactsCache.sInstance.getSync(mActivity, contactNumber);
                mHandler.post(new Runnable() {

                    public void run() {
                        // Insert the recipient into
                        // the
                        // "To:" field

                        mChipsManager.addRawChip(contact.getName(mActivity), contact.getNumber());
                    }
                });
            }
        });
    }

    /**
     * The order matters: saveDraft reads the old thread's id, type and contacts and the editor
     * text, so it must run before mThread is replaced. Only then are chips and list cleared and
     * the new thread loaded.
     */
    private void processIncomingThreadRequest(MessageThread messageThread) {

        // stop the clear loader task if it is in the queue
        mHandler.removeCallbacks(mClearLoader);
        // Scroll-driven toolbar changes are switched back on here; onEvent(OnBackPressed) and
        // multi-select turn them off.
        mHideHelperScrollListener.skipStateChangeRequests = false;

        // Hide the fastScroller until it's in a loaded state.
        mFastScroller.setVisibility(View.INVISIBLE);

        // save draft before setting new thread
        saveDraft(mActivity, mThread, mEditor, mChipsManager, mMmsImagePreviewContainer);

        // set the new thread and then clear chips
        mThread = messageThread;
        mActivity.invalidateOptionsMenu();
        mChipsManager.clearChips();

        // clear the adapter for the new thread
        clearMessages();

        // determine how to present the thread based on its type
        loadThread();
        setContactColors();
        mActivity.closeDrawer();

        // Each non-existing type fills the editor or recipients from the intent data and then
        // calls handleThreadStartedWithoutRecipients, except SEND_TO_WITH_URI with an unknown MIME
        // type.
        switch (mThread.type) {

            case TEMP_THREAD:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "processIncomingThreadRequest", "TEMP_THREAD");
                handleThreadStartedWithoutRecipients();
                break;

            case SEND_TO_WITH_URI:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "processIncomingThreadRequest", "SEND_TO_WITH_URI");
                // A result Intent carrying the shared URI is built and passed to onActivityResult
                // with RESULT_OK, as if a picker had returned it. "image/gif", for example, takes
                // code GIF to the default branch and MessageManager.processMmsAttachmentSelection.
                Intent returnIntent = new Intent();
                returnIntent.setData(mThread.sendToUri);
                int requestCode = getRequestCodeForIntent();

                ThreadFragment.class.getSimpleName();

                if (requestCode != INVALID_REQUEST) {

                    mEditor.setText(mThread.sendToMessage);
                    onActivityResult(requestCode, Activity.RESULT_OK, returnIntent);
                    handleThreadStartedWithoutRecipients();
                } else {

                    // For an unrecognised MIME type only a notice is posted; nothing is attached
                    // and handleThreadStartedWithoutRecipients is not called.
                    EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.sending_unknown_mime)));
                }
                break;

            case SEND_TO_WITH_TEXT:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "processIncomingThreadRequest", "SEND_TO_WITH_TEXT");

                if (!TextUtils.isEmpty(mThread.sendToMessage)) {

                    mEditor.setText(mThread.sendToMessage);
                }

                if (!TextUtils.isEmpty(mThread.sendToAddress)) {

                    populateRecipient(mThread.sendToAddress);
                }

                handleThreadStartedWithoutRecipients();
                break;

            case SENDTO:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "processIncomingThreadRequest", "SENDTO");

                if (!TextUtils.isEmpty(mThread.sendToMessage)) {

                    mEditor.setText(mThread.sendToMessage);
                }

                // SENDTO always adds a recipient chip from the thread's SMS number, while
                // SEND_TO_WITH_TEXT adds one only when sendToAddress is non-empty.
                populateRecipient(mThread.getSmsPhoneNumber());
                handleThreadStartedWithoutRecipients();
                break;

            default:
                break;
        }
    }

    /**
     * With the ask-every-send preference, the payload is serialised to a temp file and the
     * multi-SIM dialog gets that file and the thread id; the send continues later through
     * onEvent(MultiSimSelectionConfirm). If writing the file throws, the error is logged and the
     * send stops here.
     */
    private void processPostSendConfirmConfirmation(MessagePayload payload) {

        if (Preferences.sInstance.multiSimAskEverySend()) {

            try {

                File file = File.createTempFile("multi_sim_selection_dialog_temp_payload", "");
                Files.write(SerializationUtils.convertToBytes(payload), file);
                MultiSimAskEverySend.newInstance(file, mThread.id).show(mActivity);
            } catch (Exception e) {

                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {

            processpostMultiSimAskEverySend(payload);
        }
    }

    /**
     * With the send-confirm preference, the payload is written to a temp file and a
     * ConfirmFragment is shown for it; the send continues later through onEvent(SendConfirm).
     * Otherwise it goes straight on to the multi-SIM step.
     */
    final void processSendConfirm(final MessagePayload payload) {

        if (Preferences.sInstance.sendConfirm()) {

            try {

                File file = File.createTempFile("send_confirm_dialog_temp_payload", "");
                Files.write(SerializationUtils.convertToBytes(payload), file);
                ConfirmFragment.newInstanceTitle(
                        ConfirmFragment.ConfirmFragmentType.SEND_CONFIRM, mActivity.getString(R.string.sending_confirm), file)
                        .show(mActivity);
            } catch (Exception e) {

                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {

            processPostSendConfirmConfirmation(payload);
        }
    }

    /**
     * User chose the correct number of chips and is hitting send We collect the proper data from the chips and prepare to send this
     * message.
     */
    private void processpostMultiSimAskEverySend(final MessagePayload payload) {
        // Generic long click press tooltip

        if (!Preferences.sInstance.getLongPressToScheduleDialogShown()) {

            // The tip dialog does not block; the send goes on below while it is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.send_options_long_press_message);
            builder.setPositiveButton(android.R.string.ok, null);
            DialogUtils.createShow(builder);
        }

        // The click listener is removed so repeated taps cannot queue a second send. sendMessage,
        // or sendSmsOrMms for an invalid payload, puts it back.
        mSend.setOnClickListener(null);

        // From here until enableSendingMode runs, or the payload is found invalid, saveDraft keeps
        // the editor text instead of saving it.
        mPreSendingPrep = true;

        // A conversation without a thread resolves its recipients from the chips asynchronously.
        // The thread becomes a TEMP_THREAD with those contacts before sendSmsOrMms runs, so the
        // send happens inside the callback.
        if (!mThread.isExistingThread()) {

            // we get the chips as they can go through and process them as a
            // temp thread
            mChipsManager.getContactsFromChips(new GetContactsFromChips() {

                @Override
                public void onContactsReady(ArrayList<Contact> contacts) {

                    // 'mThread' contacts set here for new conversations
                    mThread.contacts = contacts;
                    mThread.type = MessageThread.Type.TEMP_THREAD;
                    sendSmsOrMms(payload);
                }
            });
        } else {

            sendSmsOrMms(payload);
        }
    }

    /**
     * Time and date pickers that the framework fragment manager recreates don't carry their
     * listener across recreation, so they are pointed at this instance again. The lookups use the
     * same class-name tags onLongClick and onTimeSet used to show them.
     */
    private void reattachDateTimeDialogs() {

        // these will be non-null if the dialogs have already been shown
        TimePickerDialog timeDialog = (TimePickerDialog) mActivity.getFragmentManager().findFragmentByTag(TimePickerDialog.class.getName());

        if (timeDialog != null) {

            timeDialog.setOnTimeSetListener(this);
        }

        DatePickerDialog dateDialog = (DatePickerDialog) mActivity.getFragmentManager().findFragmentByTag(DatePickerDialog.class.getName());

        if (dateDialog != null) {

            dateDialog.setOnDateSetListener(this);
        }
    }

    /**
     * The capture intent is checked first. Both the case where no camera app resolves it and any
     * exception while starting it end in the same notice. The photo is written to a new temp file
     * URI.
     */
    final void requestCameraShot() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (cameraIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        ResourceUtils.generateNewTempFileUri(mActivity));

                startActivityForResult(cameraIntent, CAMERA_SHOT);
            } else {
                // No Camera app
                EventBus.getDefault().post(
                        new LocalNotification(mActivity
                                .getString(R.string.no_camera_app)));
            }
        } catch (Exception e) {
            EventBus.getDefault().post(
                    new LocalNotification(mActivity
                            .getString(R.string.no_camera_app)));
        }
    }

    final void requestVideo() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The carrier's maximum MMS message size becomes the recording size limit, so the video
        // should fit in one MMS; quality 0 asks the camera for low quality.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, ConfigValuesManager.sInstance.getCarrierConfigValues().getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

        try {

            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                startActivityForResult(intent, RECORD_VIDEO);
            } else {

                // No Camera app
                EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.no_camera_app)));
            }
        } catch (Exception e) {

            EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.no_camera_app)));
        }
    }

    /**
     * Runs only for a valid thread. The draft text is appended to what the editor holds, and an
     * attachment is restored only when the draft also has text. The stored draft is deleted once
     * retrieved, so it is restored once.
     */
    final void restoreDraft() {

        if (isValidThread()) {

            // query for drafts
            DraftsManager.sInstance.getDraft(mThread.id, new DraftsManager.DraftsManagerListener() {

                @Override
                public void onDraftRetrieved(final Drafts drafts) {

                    if (!TextUtils.isEmpty(drafts.draftText)) {

                        mEditor.append(drafts.draftText);

                        if (drafts.draftBytes != null) {

                            // With an attachment the keyboard is closed so the preview posted
                            // through ShowMmsPreview stays visible; a draft with no text opens the
                            // keyboard instead.
                            mActivity.closeKeyboard();
                            MessageManager.sInstance.restoreAttachmentFromDraft(drafts);

                            EventBus.getDefault().post(new ShowMmsPreview(mThread.id));
                        }
                    } else {

                        mActivity.showKeyboard(mEditor);
                    }

                    DraftsManager.sInstance.deleteDrafts(mThread.id, new DraftsManager.DraftsManagerListener() {

                        @Override
                        public void onDraftRetrieved(Drafts drafts) {

                            // no-op
                        }

                        @Override
                        public void onDraftSaved(Drafts drafts) {

                            // no-op
                        }
                    });
                }

                @Override
                public void onDraftSaved(Drafts drafts) {

                    // no-op
                }
            });
        }
    }

    /**
     * Returns true when a save was started: an existing thread with text or attachment bytes, or a
     * new conversation with at least one chip and content. The editor and the pending attachment
     * are cleared in every case, including when nothing is saved.
     */
    private boolean saveDraft(final Context context, MessageThread thread, EditText editText, ChipsManager chipsManager, View attachmentContainer) {

        // Text, attachment bytes, MIME type, URI and contacts are copied into locals first,
        // because the lines after them clear the editor and MessageManager.
        final int threadId = thread.id;
        final String messageText = editText.getText().toString();
        final byte[] mMmsAttachmentBytes = MessageManager.sInstance.mBytes;
        final String mMmsMimeType = MessageManager.sInstance.mMimeType;
        final Uri mMmsUri = MessageManager.sInstance.rawUri;
        final ArrayList<Contact> contacts = thread.contacts;
        boolean draftSaved = false;

        // clear draft
        editText.setText("");
        hideMmsPreview(false, null);
        MessageManager.sInstance.clear();

        // While a send is being prepared, the text and attachment were about to be sent, so they
        // are cleared but not kept as a draft.
        if (!mPreSendingPrep) {

            // validate that there is content to save
            if (mMmsAttachmentBytes.length != 0 || messageText.length() != 0) {

                // save draft
                switch (thread.type) {

                    case EXISTING_THREAD:

                        // The case that we already have a contact/thread, just
                        // put it in the drafts table
                        Uri destinationUri = Uri.EMPTY;
                        boolean forceMms = false;
                        saveDraftPayloadToDisk(context, threadId, messageText, mMmsAttachmentBytes, mMmsMimeType, mMmsUri, forceMms, destinationUri, contacts, true);
                        draftSaved = true;
                        break;

                    // For a conversation without a thread, the draft is saved only when chips
                    // exist. The contacts are resolved asynchronously, so true is returned before
                    // the save has run.
                    default:

                        // we do not save the draft if no contact has been selected

                        int contactCount = chipsManager.currentChipCount();

                        if (contactCount != 0) {

                            // The case that the user started a new
                            // conversation with a recipient, we need to create
                            // the thread to put in drafts
                            chipsManager.getContactsFromChips(new GetContactsFromChips() {

                                @Override
                                public void onContactsReady(ArrayList<Contact> contacts) {

                                    saveDraftForNewConversation(context, threadId, messageText, mMmsAttachmentBytes, mMmsMimeType, mMmsUri, contacts);
                                }
                            });
                            draftSaved = true;
                        }
                        break;
                }
            }
        }

        return draftSaved;
    }

    /**
     * Waits for the callback of the default messaging app check and then saves without animations.
     */
    final void saveDraftForNewConversation(final Context context, final int threadId, final String messageText, final byte[] mMmsAttachmentBytes, final String mMmsMimeType, final Uri mMmsUri, final ArrayList<Contact> contacts) {

        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppListener() {

            @Override
            public void onResponse() {

                Uri destinationUri = Uri.EMPTY;
                boolean forceMms = false;
                saveDraftPayloadToDisk(context, threadId, messageText, mMmsAttachmentBytes, mMmsMimeType, mMmsUri, forceMms, destinationUri, contacts, false);
            }
        }, false);
    }

    /**
     * The Drafts record is built and saved on the draft executor. The task is delayed by the
     * animation delay when showAnimations is true, otherwise by 0. Once saved, the conversation
     * list snippet for the thread is updated.
     */
    final void saveDraftPayloadToDisk(final Context context, final int threadId, final String messageText, final byte[] mMmsAttachmentBytes, final String mMmsMimeType, final Uri mMmsUri, final boolean forceMms, final Uri destinationUri, final ArrayList<Contact> contacts, final boolean showAnimations) {

        ExecutorManager.mDraft.schedule(new Runnable() {

            public void run() {

                Drafts drafts = new Drafts(threadId, messageText, mMmsAttachmentBytes, mMmsMimeType, mMmsUri, forceMms, destinationUri, contacts);
                DraftsManager.sInstance.saveDraft(context, drafts, showAnimations, new DraftsManager.DraftsManagerListener() {

                    @Override
                    public void onDraftRetrieved(Drafts drafts) {

                        // no-op
                    }

                    @Override
                    public void onDraftSaved(Drafts drafts) {

                        String lastSmsPreview;
                        long timestamp = System.currentTimeMillis();

                        // The snippet prefers the draft text. With no text, a vCard MIME type
                        // gives the "sending contact" label and any other attachment the "sending
                        // MMS" label.
                        if (!TextUtils.isEmpty(messageText)) {
                            lastSmsPreview = messageText;
                        } else if (ContentType.isVCard(mMmsMimeType)) {
                            lastSmsPreview = context.getString(R.string.conversation_drafts_sending_contact);
                        } else {
                            lastSmsPreview = context.getString(R.string.conversation_drafts_sending_mms);
                        }

                        ConversationsCache.sInstance.addConversationPreviewSnippet(context, contacts, lastSmsPreview, timestamp, threadId);
                    }
                });
            }
        }, showAnimations ? Preferences.sInstance.getAnimationDelay().milliseconds() : 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the send time, stores the scheduled message, clears the editor on the main thread,
     * and registers the wake-up with JobScheduler on API 21 and up, or with an alarm below that.
     */
    final void scheduleMessage(final int hour, final int minute, final int year, final int month, final int day, final String telephones) {

        mActivity.showProgress();

        ExecutorManager.mExecutor.execute(new Runnable() {

            @TargetApi(21)
            @Override
            public void run() {

                // The Calendar starts from now and only hour, minute, year, month and day are
                // replaced, so seconds and milliseconds come from the current time. Month is
                // zero-based, as the date picker supplies it; hour 14 and minute 30 give 14:30
                // local time on the chosen day.
                Calendar cal = Calendar.getInstance();

                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                // Reads the pending attachment from MessageManager and the editor text at run time
                // on the executor, and gets back the row id that identifies the job or alarm.
                long id = ScheduledMessageUtils.createScheduledMessage(mActivity, telephones, cal.getTimeInMillis(), MessageManager.sInstance.mBytes, mEditor.getText().toString(), MessageManager.sInstance.mMimeType, MessageManager.sInstance.rawUri);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        mEditor.setText("");
                        mActivity.hideProgress();
                    }
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    sendToJobScheduler(cal.getTimeInMillis(), id);
                } else {

                    ScheduledMessageAlarm.scheduleMessage(mActivity, cal.getTimeInMillis(), id);
                }
            }
        });
    }

    /**
     * Sends the payload and updates the sending UI.
     */
    final void sendMessage(MessagePayload payload) {

        // handle UI
        enableSendingMode();

        if (mSend != null) {
            mSend.setOnClickListener(ThreadFragment.this);
        }

        // hide the keyboard
        if (Preferences.sInstance.closeKeyboardOnSend()) {

            mActivity.closeKeyboard();
        }

        // send the message
        MessageManager.sInstance.send(mActivity, mActivity.mMainViewPager.getCurrentItem(), payload);

        // In QuickReply with auto-close on send, the activity finishes right after the send is
        // handed off.
        if (mActivity instanceof QuickReply && Preferences.sInstance.autoCloseOnSend()) {

            mActivity.finish();
        }
    }

    final void sendMessageButtonClick() {

        // Any pending message count update is dropped so the counter isn't refreshed while the
        // editor is being cleared.
        mHandler.removeCallbacks(mMessageCountRunnable);
        AnimationUtils.sendButtonAnimation(mSend, null);

        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppListener() {

            @Override
            public void onResponse() {

                // An empty editor with no attachment sends nothing and shows a notice instead.
                // SendCallback builds the payload from the editor, attachment and recipients.
                if (mEditor.getText().length() == 0 && !MessageManager.sInstance.hasNonTextAttachment()) {

                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new LocalNotification(mActivity.getString(R.string.no_message_to_send)));
                } else {

                    // mSending gates both the delayed sendSms runnable and mSendingDelayChecker,
                    // so setting it is what lets those later steps go ahead.
                    mAdapter.mSending = true;
                    new SendCallback(ThreadFragment.this).isDefaultMessagingApp();
                }
            }
        }, true);
    }

    /**
     * send mms
     */
    final void sendMms(final MessagePayload payload) {

        // hide mms preview
        ThreadFragment.this.hideMmsPreview(true, new HideMmsPreviewListener() {

            @Override
            public void onPreviewHidden() {

                // wait for handleMessageManagerEvents
            }
        });
    }

    /**
     * send sms
     */
    final void sendSms(final MessagePayload payload) {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mAdapter.mSending) {

                    sendMessage(payload);
                }
            }
        }, payload.mLineCount > 1 ? PADDING_ADJUSTMENT_DELAY : 0);
    }

    /**
     * Fades out the editor, clearing it midway (ClearOnSendRunnable), then sends the payload.
     */
    final void sendSmsOrMms(final MessagePayload payload) {

        // ClearOnSendRunnable is passed as the midway step of the fade; the last argument runs
        // when the fade ends and carries on with hiding the preview and validating.
        AnimationUtils.fadeOutSend(mEditor, SEND_TEXT_ANIMATION, new ClearOnSendRunnable(this), new Runnable() {

            @Override
            public void run() {

                hideMmsPreview(true, new HideMmsPreviewListener() {

                    @Override
                    public void onPreviewHidden() {

                        // A TEMP_THREAD takes its contacts from the payload. Non-empty
                        // MessageManager bytes choose the MMS path, anything else the SMS path.
                        if (payload.isValid(mThread, mChipsManager)) {

                            if (mThread.type == MessageThread.Type.TEMP_THREAD) {

                                mThread.contacts = payload.mContacts;
                            }

                            if (MessageManager.sInstance.mBytes != null && MessageManager.sInstance.mBytes.length != 0) {

                                sendMms(payload);
                            } else {

                                sendSms(payload);
                            }
                        } else {

                            // Nothing is sent, so the send button and draft saving come back.
                            mSend.setOnClickListener(ThreadFragment.this);
                            mPreSendingPrep = false;
                            mHandler.removeCallbacks(mSendingDelayChecker);
                            // The editor fades back in with an empty completion step.
                            AnimationUtils.fadeInSend(mEditor, SEND_TEXT_ANIMATION, new Runnable() {

                                @Override
                                public void run() {

                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @TargetApi(21)
    final void sendToJobScheduler(final long time, final long id) {

        // The job id is the scheduled message id narrowed to int. Cancelling the same id before
        // scheduling means a reschedule replaces the old job.
        JobInfo.Builder builder = new JobInfo.Builder(Long.valueOf(id).intValue(), new ComponentName(mActivity, MaterialJobScheduler.class));
        PersistableBundle bundle = new PersistableBundle();
        // The extras give the job type and the scheduled message's row id. The job is persisted so
        // it survives a device reboot.
        bundle.putInt("JOB_TYPE", MaterialJobScheduler.Job.JOB_TYPE_SEND_MESSAGE.ordinal());
        bundle.putLong("ID_OF_SCHEDULED_MESSAGE", id);
        builder.setExtras(bundle);
        builder.setPersisted(true);
        // Minimum latency and override deadline are the same delay, so the job runs at that moment
        // whatever other constraints apply. A time 60000 ms ahead sets both to 60000.
        builder.setMinimumLatency(time - System.currentTimeMillis());
        builder.setOverrideDeadline(time - System.currentTimeMillis());

        // clear any pending jobs
        MaterialMessagingApp.getJobScheduler().cancel(Long.valueOf(id).intValue());
        // starts a new job
        MaterialMessagingApp.getJobScheduler().schedule(builder.build());
    }

    /**
     * Overlays, editor tint and fast scroller colours are applied together. Any exception is only
     * logged, so a colour failure doesn't stop the thread from opening.
     */
    private void setContactColors() {

        try {

            updateOverlays();
            setEditorColors();
            setFastScrollerColors();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Posted to the main thread because updateThreadBackground also reaches it from an executor
     * path. The image is removed so the per-thread colour behind it shows.
     */
    final void setDefaultBackground() {

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                int color = Preferences.sInstance.getBackgroundColor(ThreadFragment.this.mThread.id);

                mThreadBackground.setImageDrawable(null);
                mThreadBackground.setBackgroundColor(color);
            }
        });
    }

    /**
     * With the default contact colour, filters are removed and only the two progress bars are
     * tinted, grey for light and grey tints and white for DARK. Otherwise every control is tinted
     * with the thread's contact colour.
     */
    private void setEditorColors() {

        if (Preferences.sInstance.isContactColorDefault(mThread.id)) {

            mAttachMms.clearColorFilter();
            mSend.clearColorFilter();

            mSendDelayButton.getPinnedDrawable().clearColorFilter();
            mSendDelayButton.getUnpinnedDrawable().clearColorFilter();

            switch (Preferences.sInstance.getAppTint()) {

                case LIGHT:
                case GRAY:
                case LIGHT_GRAY:
                case DARK_GRAY:

                    mSendProgressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    mAttachProgressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    break;

                case DARK:

                    mSendProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    mAttachProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    break;

                default:
                    break;
            }
        } else {

            mAttachMms.setColorFilter(Preferences.sInstance.getContactColor(mThread.id, false), PorterDuff.Mode.SRC_ATOP);
            mSend.setColorFilter(Preferences.sInstance.getContactColor(mThread.id, false), PorterDuff.Mode.SRC_ATOP);

            mSendDelayButton.getPinnedDrawable().setColorFilter(Preferences.sInstance.getContactColor(mThread.id, false), PorterDuff.Mode.SRC_ATOP);
            mSendDelayButton.getUnpinnedDrawable().setColorFilter(Preferences.sInstance.getContactColor(mThread.id, false), PorterDuff.Mode.SRC_ATOP);

            mSendProgressBar.getIndeterminateDrawable().setColorFilter(Preferences.sInstance.getContactColor(mThread.id, false), PorterDuff.Mode.SRC_ATOP);
            mAttachProgressBar.getIndeterminateDrawable()
                    .setColorFilter(Preferences.sInstance.getContactColor(mThread.id, false), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setFastScrollerColors() {

        // Default
        if (Preferences.sInstance.getContactColor(mThread.id, false) == -1) {

            mFastScroller.setBarColor(BaseActivity.mColorPrimary);
            mFastScroller.setHandleNormalColor(BaseActivity.mColorPrimaryDark);
        } else {

            mFastScroller.setBarColor(Preferences.sInstance.getContactColor(mThread.id, false));
            mFastScroller.setHandleNormalColor(Preferences.sInstance.getContactColor(mThread.id, false));
        }
    }

    /**
     * Order matters here. The scroll listener and adapter restore their saved state before the
     * adapter is set. A one-shot cursor callback shows the fast scroller after the first load, the
     * layout manager is set before the adapter, and initAdapter starts the loader last.
     */
    private void setupAdapter(Bundle savedInstanceState) {

        mAdapter = new ThreadAdapterWithCallbacks(mActivity, this);
        mAdapter.setHasStableIds(false);
        mAdapter.updateContactColor();

        mLayoutManager = new MaterialLayoutManager(mActivity);
        mLayoutManager.setStackFromEnd(true);

        mHideHelperScrollListener = new HideExtraOnScrollListener(mActivity, mActivity.mToolbarContainer, mEditorContainer, HideExtraOnScrollListener.Experience.Thread, mLayoutManager, mAdapter);
        mList.addOnScrollListener(mHideHelperScrollListener);
        mHideHelperScrollListener.restore(savedInstanceState);
        mAdapter.restore(savedInstanceState == null ? null : savedInstanceState.getBundle(SAVED_ADAPTER_STATE));

        // now register the listener with the adapter to show the fastScroller
        mAdapter.mCursorChangeCallbacks.add(new CursorChangeCallback() {

            @Override
            public void onCursorChanged() {

                showScrollbar();
                mAdapter.mCursorChangeCallbacks.remove(this);
            }
        });

        mList.setLayoutManager(mLayoutManager);
        mList.setAdapter(mAdapter);
        mList.setHasFixedSize(true);
        // When a row is recycled, its pending Glide image load is cleared so an old image cannot
        // land in a reused row.
        mList.setRecyclerListener(new RecyclerView.RecyclerListener() {

            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {

                if (holder instanceof ThreadAdapterWithCallbacks.ViewHolder) {

                    ThreadAdapterWithCallbacks.ViewHolder threadHolder = (ThreadAdapterWithCallbacks.ViewHolder) holder;
                    Glide.clear(threadHolder.getBinding().messageImageView);
                }
            }
        });
        mList.setItemAnimator(new FadeInAnimator());
        mList.getItemAnimator().setAddDuration(ITEM_ANIMATION);
        mList.getItemAnimator().setMoveDuration(ITEM_ANIMATION);
        mList.getItemAnimator().setChangeDuration(ITEM_ANIMATION);
        mList.getItemAnimator().setRemoveDuration(ITEM_ANIMATION);
        ((SimpleItemAnimator) mList.getItemAnimator()).setSupportsChangeAnimations(false);
        mFastScroller.attachRecyclerView(mList);
        mFastScroller.setOnHandleTouchListener(null);

        initAdapter();
    }

    /**
     * Wires the editor's controls to this fragment's onClick, onLongClick and onLayoutChange, then
     * colours the editor area for the app tint; an unknown tint leaves the layout's colours.
     */
    private void setupMessageEditor() {

        mEditorContainer.addOnLayoutChangeListener(this);
        mSend.setOnClickListener(this);
        mSend.setOnLongClickListener(this);
        mAttachMms.setOnClickListener(this);
        mRemoveAttachment.setOnClickListener(this);
        mRotateAttachment.setOnClickListener(this);
        mMmsImagePreview.setOnClickListener(this);

        switch (Preferences.sInstance.getAppTint()) {

            case DARK_GRAY:

                mEditor.setTextColor(mActivity.getResources().getColor(R.color.white));
                mEditor.setHintTextColor(mActivity.getResources().getColor(R.color.hint_gray));
                mAttachSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.darkGrayPrimary));
                mSendSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.darkGrayPrimary));
                mEditorContainer.setBackgroundColor(mActivity.getResources().getColor(R.color.darkGrayPrimary));
                mMessageSeparator.setBackgroundResource(R.drawable.thread_gradient_gray);
                mMessageCount.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;

            case LIGHT_GRAY:

                mEditor.setTextColor(mActivity.getResources().getColor(R.color.grayPrimary));
                mEditor.setHintTextColor(mActivity.getResources().getColor(R.color.hint_gray));
                mAttachSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.lightgrayPrimary));
                mSendSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.lightgrayPrimary));
                mEditorContainer.setBackgroundColor(mActivity.getResources().getColor(R.color.lightgrayPrimary));
                mMessageSeparator.setBackgroundResource(R.drawable.thread_gradient_light_gray);
                mMessageCount.setTextColor(mActivity.getResources().getColor(R.color.grayPrimary));
                break;

            case GRAY:

                mEditor.setTextColor(mActivity.getResources().getColor(R.color.grayPrimary));
                mEditor.setHintTextColor(mActivity.getResources().getColor(R.color.hint_gray));
                mAttachSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.grayNeutral));
                mSendSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.grayNeutral));
                mEditorContainer.setBackgroundColor(mActivity.getResources().getColor(R.color.grayNeutral));
                mMessageSeparator.setBackgroundResource(R.drawable.thread_gradient_gray);
                mMessageCount.setTextColor(mActivity.getResources().getColor(R.color.grayPrimary));
                break;

            case LIGHT:

                mEditor.setTextColor(mActivity.getResources().getColor(R.color.grayPrimary));
                mEditor.setHintTextColor(mActivity.getResources().getColor(R.color.hint_gray));
                mAttachSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                mSendSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                mEditorContainer.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                mMessageSeparator.setBackgroundResource(R.drawable.thread_gradient_light);
                mMessageCount.setTextColor(mActivity.getResources().getColor(R.color.grayPrimary));
                break;

            case DARK:

                mEditor.setTextColor(mActivity.getResources().getColor(R.color.white));
                mEditor.setHintTextColor(mActivity.getResources().getColor(R.color.white_alpha_90));
                mAttachSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.grayPrimary));
                mSendSwitcher.setBackgroundColor(mActivity.getResources().getColor(R.color.grayPrimary));
                mEditorContainer.setBackgroundColor(mActivity.getResources().getColor(R.color.grayPrimary));
                mMessageSeparator.setBackgroundResource(R.drawable.thread_gradient_gray);
                mMessageCount.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;

            default:
                break;
        }
    }

    private void showMmsAudioPreview() {

        mMmsImagePreviewContainer.setVisibility(View.VISIBLE);
        mMmsImagePreview.setImageResource(R.drawable.circle_bottom_all_corner);
        AnimationUtils.fadeIn(mMmsImagePreviewContainer, null);
    }

    private void showMmsContactPreview() {

        mMmsImagePreviewContainer.setVisibility(View.VISIBLE);
        mMmsImagePreview.setImageResource(R.drawable.ic_contact_white_48dp);
        AnimationUtils.fadeIn(mMmsImagePreviewContainer, null);
    }

    /**
     * The stored attachment bytes are decoded at full size on the main thread. If decoding fails,
     * BitmapFactory returns null and the preview shows no image.
     */
    private void showMmsImagePreview() {

        mMmsImagePreviewContainer.setVisibility(View.VISIBLE);

        // Load the mms preview from the stored bytes
        byte[] previewBytes = MessageManager.sInstance.mBytes;
        Bitmap mmsImagePreview = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
        mMmsImagePreview.setImageBitmap(mmsImagePreview);
        AnimationUtils.fadeIn(mMmsImagePreviewContainer, null);
    }

    /**
     * Video and audio previews use the same drawable; only images show their content.
     */
    private void showMmsVideoPreview() {

        mMmsImagePreviewContainer.setVisibility(View.VISIBLE);
        mMmsImagePreview.setImageResource(R.drawable.circle_bottom_all_corner);
        AnimationUtils.fadeIn(mMmsImagePreviewContainer, null);
    }

    private void showPeople() {

        PeopleFragment.newInstance(mThread.contacts, mThread.unknownDrawable, mThread.unknownTextColor).show(mActivity);
    }

    /**
     * After 750 ms the scroller is shown, but only if it is INVISIBLE, the state
     * processIncomingThreadRequest sets while loading.
     */
    final void showScrollbar() {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mFastScroller.getVisibility() == View.INVISIBLE) {

                    mFastScroller.setVisibility(View.VISIBLE);
                }
            }
        }, PADDING_ADJUSTMENT_DELAY);
    }

    /**
     * Shows the fast scroller once the adapter's cursor has been swapped in.
     */
    private void showScrollbarAfterCursorLoad() {

        mAdapter.mCursorChangeCallbacks.add(new CursorChangeCallback() {

            @Override
            public void onCursorChanged() {

                showScrollbar();
                mAdapter.mCursorChangeCallbacks.remove(this);
            }
        });
    }

    /**
     * Page 1 of the main view pager is taken to be the thread page.
     */
    private boolean threadOpen() {

        return mActivity.mMainViewPager.getCurrentItem() == 1;
    }

    private void updateOverlays() {

        if (Preferences.sInstance.isContactColorDefault(mThread.id)) {

            mActivity.setAppOverlaysToDefault();
        } else {

            mActivity.setAppOverlaysToThreadColor(Preferences.sInstance.getContactColor(mThread.id, false));
        }
    }

    /**
     * The background file is checked for on the executor, and the view is updated in a task posted
     * to the main thread. Thread 42 uses the files-dir file "backround42", which REQUEST_CROP
     * writes and the remove-background item deletes; without it the default colour is shown.
     */
    final void updateThreadBackground() {

        if (!isValidThread()) {

            setDefaultBackground();
        } else {

            ExecutorManager.mExecutor.execute(new Runnable() {

                @Override
                public void run() {

                    final File file = new File(mActivity.getFilesDir(), "backround" + ThreadFragment.this.mThread.id);
                    final boolean exists = file.exists();

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            if (exists) {

                                mThreadBackground.setImageURI(Uri.fromFile(file));
                            } else {

                                setDefaultBackground();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Counting is debounced: every edit cancels the pending update and schedules a new one 2.5 s
     * later. Typing five characters 200 ms apart gives one update 2.5 s after the last. Emptying
     * the editor cancels it and leaves the last count shown.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (Preferences.sInstance.messageLengthCounter()) {

            if (s.length() == 0) {

                mHandler.removeCallbacks(mMessageCountRunnable);
            } else {

                mHandler.removeCallbacks(mMessageCountRunnable);
                mHandler.postDelayed(mMessageCountRunnable, 2500);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    /**
     * Handles back in order of priority: close the people popup, else leave multi-select, else ask
     * whether to finish the activity, as a yes/no dialog whose yes calls finish.
     */
    @Override
    public void handleBackOverride() {

        if (PeopleFragment.isShowing(mActivity)) {

            hidePeople();
        } else if (mAdapter.mMultiSelectEnabled) {

            mAdapter.clearMultiSelect(true);
            mActivity.invalidateOptionsMenu();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.DialogStyle);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.tip_background_activity_prompt);
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mActivity.finish();
                }
            });
            DialogUtils.createShow(builder);
        }
    }

    /**
     * At the moment, this just hides, and never actually deletes.
     */
    public void hideMmsPreview(final boolean animate, final HideMmsPreviewListener listener) {

        if (mMmsImagePreviewContainer != null) {

            if (mMmsImagePreviewContainer.getVisibility() == View.GONE) {

                if (listener != null) {

                    listener.onPreviewHidden();
                }
            } else if (animate) {

                AnimationUtils.fadeOut(mMmsImagePreviewContainer, new Runnable() {

                    @Override
                    public void run() {

                        mMmsImagePreviewContainer.setVisibility(View.GONE);

                        if (listener != null) {

                            listener.onPreviewHidden();
                        }
                    }
                });
            } else {

                mMmsImagePreviewContainer.setVisibility(View.GONE);

                if (listener != null) {

                    listener.onPreviewHidden();
                }
            }
        }
    }

    /**
     * initLoader reuses loader 0 if it already exists, keeping its data and ignoring the new
     * bundle. reloadAdapter uses restartLoader to force a fresh query.
     */
    public void initAdapter() {

        if (isValidThread()) {

            Bundle bundle = new Bundle();
            bundle.putLong("THREAD_ID", mThread.id);
            getLoaderManager().initLoader(0, bundle, mAdapter);
        }
    }

    public boolean isValidThread() {

        return mThread != null && mThread.id != INVALID_THREAD && mThread.type == MessageThread.Type.EXISTING_THREAD;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // A cancelled or failed result attaches nothing, so the attach button shows again.
        if (resultCode != Activity.RESULT_OK) {
            mHandler.post(new AttachReadyRunnable(this));
        } else {

            switch (requestCode) {

                case BACKGROUND:

                    // The cache file path is prepared on the executor, and the crop screen is
                    // started from the main thread. It returns its result to this fragment with
                    // REQUEST_CROP.
                    ExecutorManager.mExecutor.execute(new Runnable() {

                        @Override
                        public void run() {

                            final Uri destination = Uri.fromFile(new File(mActivity.getCacheDir(), "temp_global"));

                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // the cropped image comes back with REQUEST_CROP
                                    Crop.of(data.getData(), destination).asSquare().start(mActivity, ThreadFragment.this, REQUEST_CROP);
                                }
                            });
                        }
                    });
                    break;

                case REQUEST_CROP:

                    // The cropped image is copied into the per-thread background file and the temp
                    // file deleted before refreshing; a failed copy is logged and the old
                    // background stays.
                    try {
                        File croppedFile = new File(mActivity.getCacheDir(), "temp_global");
                        Files.copy(croppedFile, new File(mActivity.getFilesDir(), "backround" + mThread.id));
                        croppedFile.delete();
                        updateThreadBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    break;

                default:

                    MessageManager.sInstance.processMmsAttachmentSelection(mActivity, mThread.id, requestCode, data);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {

        // The activity is cast to Messager and registered as a back override here; onDetach
        // removes it.
        super.onAttach(activity);
        mActivity = (Messager) activity;

        mActivity.mBackOverrides.add(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.select_groups:

                mActivity.closeKeyboard();

                // Groups and favourites load 250 ms after the keyboard is asked to close.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        new LoadGroupsRunnable(ThreadFragment.this).run();
                    }
                }, 250);
                break;


            case R.id.select_favorites:

                mActivity.closeKeyboard();

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        new LoadFavoritesRunnable(ThreadFragment.this).run();
                    }
                }, 250);
                break;

            case R.id.button_send_message:

                // With the send delay on, a 2750 ms countdown runs on the delay button, shown as
                // child SEND_DELAY; tapping that button goes to clearSendDelay and cancels it.
                if (Preferences.sInstance.sendDelay()) {

                    mSendDelayButton.startAnimating();
                    mHandler.postDelayed(mSendDelayRunnable, 2750);
                    mSendSwitcher.setDisplayedChild(SEND_DELAY);
                } else {

                    sendMessageButtonClick();
                }
                break;

            case R.id.button_thread_attach:

                AnimationUtils.attachMms(mAttachMms, null);

                DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppListener() {

                    @Override
                    public void onResponse() {

                        // An existing attachment is shown again rather than replaced. Reading it
                        // needs storage permission, and if missing, SaveMmsTask continues after
                        // the grant. The attach menu opens only from READY_TO_ATTACH, so a second
                        // tap while ATTACHING is ignored.
                        if (MessageManager.sInstance.hasNonTextAttachment()) {

                            if (PermissionsManager.sInstance.hasExternalStorageRead(mActivity)) {

                                showMmsPreview();
                            } else {

                                PermissionsManager.sInstance.requestExternalStorageRead(mActivity, new SaveMmsTask(ThreadFragment.this, mThread.id, mEditor.getText().toString(), mThread.type));
                            }
                        } else {

                            if (mAttachSwitcher.getDisplayedChild() == READY_TO_ATTACH) {

                                mAttachSwitcher.setDisplayedChild(ATTACHING);
                                new AttachMenuCallback(ThreadFragment.this).isDefaultMessagingApp();
                            }
                        }
                    }
                }, true);
                break;

            case R.id.image_attach_preview:

                // vCard attachments are not opened in a viewer; other types open through their raw
                // URI and MIME type.
                if (!ContentType.isVCard(MessageManager.sInstance.mMimeType)) {

                    ResourceUtils.viewUri(mActivity, MessageManager.sInstance.rawUri, MessageManager.sInstance.mMimeType);
                }
                break;

            case R.id.image_remove_preview:

                hideMmsPreview(true, new HideMmsPreviewListener() {

                    @Override
                    public void onPreviewHidden() {

                        // The attachment data is cleared only once the preview has faded out.
                        MessageManager.sInstance.clear();
                    }
                });
                break;

            case R.id.image_rotate_preview:

                MessageManager.sInstance.rotateAttachment(mActivity, mThread.id);
                break;

            case R.id.progress_button_send_delay:

                clearSendDelay();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // onAttach has already run, so mActivity is set when the managers and adapters are built
        // here; the fragment is not retained across configuration changes.
        super.onCreate(savedInstanceState);
        super.setRetainInstance(false);
        super.setHasOptionsMenu(true);
        mChipsManager = new ChipsManager(mActivity);
        mContactGroupsAdapter = new GroupsAdapterWithCallbacks(mActivity, this);
        mContactFavoritesAdapter = new FavoritesAdapterWithCallbacks(mActivity, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.fragment_messages, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        ButterKnife.inject(this, view);
        mSendDelayButton.setOnClickListener(this);
        mEditor.addTextChangedListener(this);
        mEditor.setInputType(Preferences.sInstance.getKeyboardType());

        mEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Done, Send and unspecified actions send. The event is null for the soft
                // keyboard, and for a hardware Enter only ACTION_DOWN counts, so the key's release
                // doesn't send a second time.
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
                        && ((event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {

                    sendMessageButtonClick();
                    return true;
                }

                return false;
            }
        });

        mActivity.mSelectGroups.setOnClickListener(this);
        mActivity.mSelectFavorites.setOnClickListener(this);

        // initialize padding animator which will handle IME inset layout
        mPaddingAnimator = new AnimationUtils.PaddingAnimator(mList, AnimationUtils.PaddingAnimator.Type.BOTTOM);
        mConversationContainer.setOnSoftKeyboardVisibilityChangeListener(this);

        // set up various views
        restoreMmsAttachmentPreview();
        handleRestoredThreadState(savedInstanceState);
        setContactColors();
        setupMessageEditor();
        setupAdapter(savedInstanceState);
        handlePeopleRestore(savedInstanceState);

        // In QuickReply a draft is restored 2 s after the view is created, and then only once the
        // next cursor swap has happened.
        if (mActivity instanceof QuickReply) {

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (isValidThread() && DraftsManager.sInstance.draftExists(mThread.id)) {

                        handleRestoreDraftSequence();
                    }
                }
            }, 2000);
        }

        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {

        ThreadFragment.class.getSimpleName();

        // Hour and minute come from the arguments onTimeSet put on this dialog. An existing thread
        // schedules to its numbers joined with commas; otherwise the numbers are read from the
        // chips asynchronously.
        final int hour = dialog.getArguments().getInt("hour");
        final int minute = dialog.getArguments().getInt("minute");

        switch (mThread.type) {

            case EXISTING_THREAD:

                String telephones = TextUtils.join(",", mThread.getTelephones());
                scheduleMessage(hour, minute, year, month, day, telephones);
                break;

            default:

                mChipsManager.getTelephonesFromChips(new ScheduleRecipientsListener(this, hour, minute, year, month, day));
                break;
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mActivity.mBackOverrides.remove(this);
    }

    public void onEvent(final OnBackPressed event) {

        // Acts only when the conversations list isn't already showing, unless the back is a forced
        // swipe.
        if (!mActivity.isConversationsShowing() || event.mSwipeForce) {

            // Scroll-driven toolbar changes are frozen while leaving, and any pending delayed send
            // and chip reveal are cancelled.
            mHideHelperScrollListener.skipStateChangeRequests = true;
            clearSendDelay();

            mHandler.removeCallbacks(mShowChips);
            mActivity.closeKeyboard();

            switch (mThread.type) {

                case EXISTING_THREAD:

                    // Mark the thread read
                    markThreadRead();
                    hidePeople();
                    mAdapter.clearMultiSelect(false);
                    mActivity.invalidateOptionsMenu();

                    // Clears notifications associated with thread.
                    NotificationManager.sInstance.clearRegularNotification(mThread.id);

                    // save the draft
                    saveDraft(mActivity, mThread, mEditor, mChipsManager, mMmsImagePreviewContainer);
                    break;

                case TEMP_THREAD:
                case SEND_TO_WITH_URI:
                case SEND_TO_WITH_TEXT:
                case SENDTO:

                    // For a thread started from chips or an intent, if no draft was saved, the
                    // chips are hidden and a thread that has an id is turned into EXISTING_THREAD.
                    if (!saveDraft(mActivity, mThread, mEditor, mChipsManager, mMmsImagePreviewContainer)) {

                        mChipsManager.hideChips();

                        if (mThread.id != INVALID_THREAD) {

                            mThread.type = MessageThread.Type.EXISTING_THREAD;
                        }
                    }
                    break;

                default:
                    break;
            }

            // The thread is reset at once, while the list is cleared after the animation delay; a
            // thread arriving before then cancels that clear.
            mThread = new MessageThread();
            mHandler.postDelayed(mClearLoader, Preferences.sInstance.getAnimationDelay().milliseconds());
        }
    }

    public void onEvent(UpdateBackground event) {

        updateThreadBackground();
    }

    public void onEvent(UpdateOverlays event) {

        mHideHelperScrollListener.updateState(event.mScrollProgress, event.mExperience);
    }

    public void onEvent(final DeleteAllSelectedMessages event) {

        DeleteUtils.deleteAllSelectedMessages(mActivity, this, event.selectedMessages, event.threadId);
    }

    public void onEvent(final DeleteAllUnlockedMessages event) {

        DeleteUtils.deleteAllUnlockedMessages(mActivity, this, event.threadId);
    }

    /**
     * The fragment registers with registerSticky in onResume, so a thread posted while paused
     * arrives on resume. Removing the sticky event stops the same thread from being delivered
     * again at the next registration.
     */
    public void onEvent(MessageThread event) {

        // remove sticky event from bus
        EventBus.getDefault().removeStickyEvent(event);
        // process thread
        processIncomingThreadRequest(event);
    }

    public void onEvent(MultiSimSelectionConfirm event) {

        processpostMultiSimAskEverySend(event.mMessagePayload);
    }

    /**
     * EventBus onEvent methods run on the posting thread, so the view change is posted to the main
     * handler. The switcher goes back from ATTACHING (1) to READY_TO_ATTACH (0).
     */
    public void onEvent(ResetMmsAttachmentSwitcher event) {

        EventBus.getDefault().removeStickyEvent(event);

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mAttachSwitcher.getDisplayedChild() == 1) {

                    mAttachSwitcher.setDisplayedChild(0);
                }
            }
        });
    }

    public void onEvent(final SendConfirm event) {

        processPostSendConfirmConfirmation(event.mMessagePayload);
    }

    public void onEvent(final ShowMmsAttachmentSwitcherAsLoading event) {

        EventBus.getDefault().removeStickyEvent(event);

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // The attach progress bar is tinted grey before switching to the ATTACHING child.
                mAttachProgressBar.getIndeterminateDrawable().setColorFilter(mActivity.getResources().getColor(R.color.grayPrimary), PorterDuff.Mode.SRC_ATOP);
                mAttachSwitcher.setDisplayedChild(1);
            }
        });
    }

    public void onEvent(final ShowMmsPreview event) {

        EventBus.getDefault().removeStickyEvent(event);

        // A preview is shown if it targets the thread on screen or carries override. An attachment
        // for any other thread is dropped from MessageManager.
        if (event.override || mThread.id == event.threadId) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (mAttachSwitcher.getDisplayedChild() == 1) {

                        mAttachSwitcher.setDisplayedChild(0);
                    }

                    showMmsPreview();
                }
            });
        } else {

            // User already switched conversations the attachment is invalid
            MessageManager.sInstance.clear();
        }
    }

    public void onEvent(final ThreadUpdate event) {

        // Reloads through initAdapter only when the update is for the valid thread on screen.
        if (isValidThread() && event.threadId == mThread.id) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    initAdapter();
                }
            });
        }
    }

    public void onEvent(PermissionsChanged event) {

        // Each task checks whether the permission event concerns it and, if so, runs the step that
        // was waiting for the grant.
        GalleryTask.isRelevant(mActivity, ThreadFragment.class, event, new RegisterRelevantTask() {

            @Override
            public void run() {

                showGallery(BACKGROUND);
            }
        });

        CameraTask.isRelevant(mActivity, event, new RegisterRelevantTask() {

            @Override
            public void run() {

                requestCameraShot();
            }
        });

        VideoTask.isRelevant(mActivity, event, new RegisterRelevantTask() {

            @Override
            public void run() {

                requestVideo();
            }
        });

        SaveMmsTask.isRelevant(mActivity, event, new RegisterRelevantTask() {

            @Override
            public void run() {

                if (mAttachSwitcher.getDisplayedChild() == READY_TO_ATTACH) {

                    mAttachSwitcher.setDisplayedChild(ATTACHING);
                    new AttachMenuCallback(ThreadFragment.this).isDefaultMessagingApp();
                }
            }
        });

        ContactPermissionRequest.isRelevant(mActivity, event, new RegisterRelevantTask() {

            @Override
            public void run() {

                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CONTACT);
            }
        });

        CallPermissionsChange.isRelevant(mActivity, ThreadFragment.class, event, new RegisterRelevantTask() {

            @Override
            public void run() {

                mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mThread.getSmsPhoneNumber())));
            }
        });
    }

    /**
     * This is a listener to determine when the editor changes its height due to line count change via text change and we use this to
     * adjust padding to avoid recyclerview content from being covered.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Only a real change to a non-zero height, differing from the list's bottom padding,
        // starts the animation. If the editor grows from 120 to 180 px, padding animates from 120
        // to 180 and the list then scrolls to its last item.
        final int newHeight = bottom - top;
        final int oldHeight = oldBottom - oldTop;
        final boolean heightChanged = newHeight != oldHeight;

        if (heightChanged && newHeight != 0 && mList.getPaddingBottom() != newHeight) {

            mPaddingAnimator.animate(mList.getPaddingBottom(), newHeight, 300, 300, new SmoothInterpolator(300), new Runnable() {

                @Override
                public void run() {

                    mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }, new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Scheduling needs text or an attachment. Otherwise a time picker opens at the current
        // time in 12-hour mode, and onTimeSet follows with the date picker.
        if (mEditor.getText().length() == 0 && !MessageManager.sInstance.hasNonTextAttachment()) {

            EventBus eventBus = EventBus.getDefault();
            eventBus.post(new LocalNotification(mActivity.getString(R.string.no_message_to_schedule)));
        } else {

            AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onLongClick", "schedule_message");

            Calendar cal = Calendar.getInstance();
            TimePickerDialog timePicker = TimePickerDialog.newInstance(ThreadFragment.this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
            timePicker.show(mActivity.getFragmentManager(), TimePickerDialog.class.getName());

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    mActivity.closeKeyboard();
                }
            });
        }

        // Returning true consumes the long press, so the send click doesn't also fire.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed = true;

        switch (item.getItemId()) {

            case R.id.action_delete_selected:

                // With nothing selected only a warning is shown; otherwise a confirm dialog gets
                // the selected URIs and their count.
                if (mAdapter.mMultiSelectedMessageUris.size() == 0) {

                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new LocalNotification(mActivity.getString(R.string.no_selected_messages_warning)));
                } else {

                    AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "multi_select_delete");
                    ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.MULTI_SELECT_DELETE, mThread.id, mAdapter.getSelectedMessageUris(), mAdapter.mMultiSelectedMessageUris.size()).show(mActivity);
                }
                break;

            case R.id.action_multi_select_cancel:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "cancel");

                // If the cancel tap dismissed a people popup, multi-select stays on.
                if (!hidePeople()) {

                    mAdapter.clearMultiSelect(true);
                    mActivity.invalidateOptionsMenu();
                }
                break;

            case R.id.multiselect:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "multi_select");

                // Entering multi-select freezes scroll-driven toolbar changes; tapping the item
                // again clears the selection.
                if (!mAdapter.mMultiSelectEnabled) {

                    EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.multi_select_notification)));
                    mAdapter.mMultiSelectEnabled = true;
                    mActivity.invalidateOptionsMenu();

                    mHideHelperScrollListener.setDefault(mActivity.isThreadShowing());
                    mHideHelperScrollListener.skipStateChangeRequests = true;
                } else {

                    mAdapter.clearMultiSelect(true);
                }
                break;

            case R.id.action_text_color:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "color");
                ColorPicker.newInstance(Preferences.sInstance.getContactColor(mThread.id, false), mThread.id, ColorPicker.Type.THREAD_COLOR).show(mActivity);
                break;

            case R.id.action_set_background:

                if (PermissionsManager.sInstance.hasExternalStorageRead(mActivity)) {

                    showGallery(BACKGROUND);
                } else {

                    PermissionsManager.sInstance.requestExternalStorageRead(mActivity, new GalleryTask(ThreadFragment.class));
                }
                break;

            case R.id.action_background_color:

                // -1 is passed as the starting colour for the background colour picker.
                ColorPicker.newInstance(-1, mThread.id, ColorPicker.Type.BACKGROUND_COLOR).show(mActivity);
                break;

            case R.id.action_remove_background:

                // Deleting the per-thread file and refreshing falls back to the default background
                // colour.
                new File(mActivity.getFilesDir(), "backround" + mThread.id).delete();
                updateThreadBackground();
                break;

            case R.id.call:

                // Without call permission, CallPermissionsChange holds the number so the call
                // starts after the grant via onEvent(PermissionsChanged).
                if (PermissionsManager.sInstance.hasCallPermission(mActivity)) {

                    if (Preferences.sInstance.callConfirm()) {

                        AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "call");
                        ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.CALL, mThread.getSmsPhoneNumber()).show(mActivity);
                    } else {

                        mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mThread.getSmsPhoneNumber())));
                    }
                } else {

                    PermissionsManager.sInstance.requestCallPermission(mActivity, new CallPermissionsChange(ThreadFragment.class, mThread.getSmsPhoneNumber()));
                }

                break;

            case R.id.item_people:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "people");
                showPeople();
                mActivity.supportInvalidateOptionsMenu();
                break;

            case R.id.show_bubbles:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "bubbles");
                // Each toggle stores the inverse of the current per-thread value. Bubbles redraw
                // the list, and the notification toggle refreshes the menu because other items'
                // enabled state depends on it.
                Preferences.sInstance.setBubblesEnabled(mThread.id, !Preferences.sInstance.getBubblesEnabled(mThread.id));
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.notifications_toggle:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "notifications_toggle");
                Preferences.sInstance.setThreadsNotificationsEnabled(mThread.id, !Preferences.sInstance.isThreadsNotificationsEnabled(mThread.id));
                mActivity.invalidateOptionsMenu();
                break;

            case R.id.notifications_toggle_sound:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "notifications_sound_toggle");
                Preferences.sInstance.setThreadsNotificationSoundEnabled(mThread.id, !Preferences.sInstance.isThreadsNotificationSoundEnabled(mThread.id));
                break;

            case R.id.notifications_toggle_vibration:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "notifications_vibration_toggle");
                Preferences.sInstance.setThreadsNotificationVibrationEnabled(mThread.id, !Preferences.sInstance.isThreadsNotificationVibrationEnabled(mThread.id));
                break;

            case R.id.notifications_ringtone:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "ringtone");
                Intent tone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // The picker opens on the thread's stored ringtone with the system default
                // notification sound offered and silent hidden; the result comes back as
                // RINGTONE_PICKER.
                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(Preferences.sInstance.getThreadsRingtoneUri(mThread.id)));
                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                tone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                startActivityForResult(tone, ThreadFragment.RINGTONE_PICKER);
                break;

            case R.id.thread_set_led_color:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "led_color");
                ColorPicker.newInstance(Preferences.sInstance.getThreadsLedColor(mThread.id), mThread.id).show(mActivity);
                break;

            case R.id.thread_set_vibration_pattern:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "vibration_pattern");

                ArrayAdapter vibrations = ArrayAdapterBuilder.createFromResource(mActivity, R.array.vibration_pattern_titles, R.layout.dropdown_item);

                // The vibration pattern list is shown in the activity's shared popup window, and
                // choices go to VibrationPatternItemClickListener.
                mActivity.messageContextPopup = mActivity.initPopupWindow(vibrations);
                mActivity.messageContextPopup.setAdapter(vibrations);
                mActivity.messageContextPopup.setOnItemClickListener(new VibrationPatternItemClickListener(this));

                mActivity.messageContextPopup.show();
                break;

            case R.id.signature:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "signature");
                SignatureFragment.newInstance(mThread.id).show(mActivity);
                break;

            case R.id.action_delete_thread:

                AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "delete_thread");
                ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.DELETE_THREAD, mThread.id, 0).show(mActivity);
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    public void onPause() {

        // Listeners are unregistered, the thread is marked read and its notification cleared, and
        // a pending delayed send is cancelled so nothing is sent after leaving.
        super.onPause();
        Preferences.sInstance.prefs.unregisterOnSharedPreferenceChangeListener(this);
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
        markThreadRead();

        // Clears notifications associated with thread.
        NotificationManager.sInstance.clearRegularNotification(mThread.id);
        clearSendDelay();

        // Save a draft if we are in quick reply mode to retrieve text later.

        if (mActivity instanceof QuickReply && !mActivity.isChangingConfigurations()) {

            saveDraft(mActivity, mThread, mEditor, mChipsManager, mMmsImagePreviewContainer);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // A NullPointerException is only logged, so the menu still shows when an item is missing
        // from the inflated menu.
        try {

            // Multi-select shows only the delete and cancel items; the other thread items are
            // hidden. Sound, vibration, ringtone, LED and vibration pattern items are disabled
            // while thread notifications are off.
            menu.findItem(R.id.action_delete_selected).setVisible(mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.action_multi_select_cancel).setVisible(mAdapter.mMultiSelectEnabled);

            menu.findItem(R.id.call).setVisible(!mThread.isGroup() && !mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.notifications_toggle).setChecked(Preferences.sInstance.isThreadsNotificationsEnabled(mThread.id));
            menu.findItem(R.id.notifications_toggle_sound).setEnabled(Preferences.sInstance.isThreadsNotificationsEnabled(mThread.id));
            menu.findItem(R.id.notifications_toggle_vibration).setEnabled(Preferences.sInstance.isThreadsNotificationsEnabled(mThread.id));
            menu.findItem(R.id.notifications_ringtone).setEnabled(Preferences.sInstance.isThreadsNotificationsEnabled(mThread.id));
            menu.findItem(R.id.thread_set_led_color).setEnabled(Preferences.sInstance.isThreadsNotificationsEnabled(mThread.id));
            menu.findItem(R.id.thread_set_vibration_pattern).setEnabled(Preferences.sInstance.isThreadsNotificationsEnabled(mThread.id));
            menu.findItem(R.id.notifications_toggle_sound).setChecked(Preferences.sInstance.isThreadsNotificationSoundEnabled(mThread.id));
            menu.findItem(R.id.notifications_toggle_vibration).setChecked(Preferences.sInstance.isThreadsNotificationVibrationEnabled(mThread.id));
            menu.findItem(R.id.show_bubbles).setChecked(Preferences.sInstance.getBubblesEnabled(mThread.id));
            menu.findItem(R.id.multiselect).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.action_text_color).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.show_bubbles).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.notifications_toggle).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.notifications_toggle_sound).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.notifications_toggle_vibration).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.notifications_ringtone).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.thread_set_led_color).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.thread_set_vibration_pattern).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.signature).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.action_delete_thread).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.check_facebook_account_status).setVisible(!mAdapter.mMultiSelectEnabled);
            menu.findItem(R.id.item_people).setVisible(!mAdapter.mMultiSelectEnabled);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The loader is restarted and listeners registered before draft restore, so a sticky
        // thread event and preference changes reach this instance.
        reloadAdapter();
        Preferences.sInstance.prefs.registerOnSharedPreferenceChangeListener(this);
        EventBus eventBus = EventBus.getDefault();
        eventBus.registerSticky(this);

        // update state and label based on configuration
        handleToolbar();

        // A draft is restored only for a valid thread while the thread page is showing.
        if (isValidThread() && threadOpen()) {

            // restore draft
            if (DraftsManager.sInstance.draftExists(mThread.id)) {

                restoreDraft();
            }

            mActivity.closeKeyboard();
            mActivity.setTitleText(mThread.name, false);
        }

        // these will be non-null if the dialogs have already been shown
        reattachDateTimeDialogs();

        // refresh the thread background
        updateThreadBackground();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Together these keys are what onCreateView's restore steps read back: thread, scroll
        // helper state, adapter state and whether the people popup was showing.
        outState.putParcelable(SAVED_THREAD, mThread);
        outState.putBoolean("SAVED_SCROLL_HELPER", mHideHelperScrollListener.save());
        outState.putBundle(SAVED_ADAPTER_STATE, mAdapter.save());
        outState.putBoolean(PEOPLE_FRAGMENT_SHOWING, PeopleFragment.isShowing(mActivity));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Preference keys are per thread: thread 42 listens for "THREAD_COLOR42". A colour change
        // recolours the controls and the cached conversation image, clears the thread's image and
        // fetches it again, then redraws the list.
        if (mThread != null && key.equals("THREAD_COLOR" + mThread.id)) {

            setContactColors();

            // update conversation color
            ConversationsCache.sInstance.updateCachedConversationImage(mActivity, mThread);

            mThread.conversationImage = null;
            ConversationsCache.sInstance.getContactImageForThread(mActivity, mThread, new ContactImageListener() {

                @Override
                public void contactImageRetrieved() {

                    mAdapter.notifyDataSetChanged();
                }
            });
        } else if (key.equals("KEYBOARD_TYPE")) {

            mEditor.setInputType(Preferences.sInstance.getKeyboardType());
        }
    }

    @Override
    public void onSoftKeyboardHide() {
        // no-op
    }

    @Override
    public void onSoftKeyboardShow() {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        // The time is stored in the date picker's arguments so onDateSet can read hour and minute
        // with the date. The picker opens on today.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        Bundle bundle = new Bundle();
        bundle.putInt("hour", hourOfDay);
        bundle.putInt("minute", minute);

        DatePickerDialog datePicker = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(bundle);
        datePicker.show(mActivity.getFragmentManager(), DatePickerDialog.class.getName());
    }

    /**
     * restartLoader drops any existing loader 0 and queries again for the thread id. It runs only
     * while attached and for a valid thread, and an IllegalStateException from the loader manager
     * is only logged.
     */
    public void reloadAdapter() {

        if (!isDetached() && isValidThread()) {

            try {

                Bundle bundle = new Bundle();
                bundle.putLong("THREAD_ID", mThread.id);
                getLoaderManager().restartLoader(0, bundle, mAdapter);
            } catch (IllegalStateException e) {

                // the loader manager may no longer be usable here
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a failed SMS again from its stored row.
     */
    public void retrySendMessage(ThreadCache.SmsMessage message) {

        MessageManager.resendFailedSms(mActivity, mThread, message);
    }

    public void showMessage(String message) {

        EventBus.getDefault().post(new LocalNotification(message));
    }

    /**
     * Shows the thread again after its messages changed underneath it, e.g. after a delete: the
     * list is made visible and reloaded from the provider.
     */
    public void updateThread(MessageThread messageThread) {

        mThread = messageThread;
        mList.setVisibility(View.VISIBLE);
        reloadAdapter();
    }

    public void restoreMmsAttachmentPreview() {

        if (MessageManager.sInstance.hasNonTextAttachment()) {

            showMmsPreview();
        }

        if (MessageManager.sInstance.mIsAttaching) {

            mAttachSwitcher.setDisplayedChild(ATTACHING);
        }
    }

    @Override
    public boolean shouldOverrideBack() {

        // && binds tighter than ||, so the last three tests form one case. The result is true for
        // an open people popup, for multi-select, or for an unsent conversation with text or
        // attachment but no chips. That last case is one saveDraft would not save, so back asks
        // first.
        return PeopleFragment.isShowing(mActivity)
                || mAdapter.mMultiSelectEnabled
                || mThread.type != MessageThread.Type.EXISTING_THREAD
                && (MessageManager.sInstance.mBytes.length != 0 || mEditor.length() != 0)
                && mChipsManager.currentChipCount() == 0;
    }

    public void showGallery(int requestCode) {

        // ACTION_GET_CONTENT limited to openable images; the result comes back under the given
        // code, and BACKGROUND leads on to cropping.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * After user attaches some media, we show appropriate preview
     */
    public void showMmsPreview() {

        // The rotate control is shown only for still images, not GIFs. The preview kind follows
        // the MIME type, and a type matching none of the four tests shows no preview.
        String mime = MessageManager.sInstance.mMimeType;
        ThreadFragment.class.getSimpleName();

        // Show some different things for different MIME content types.

        mRotateAttachment.setVisibility(ContentType.isImageType(mime) && !mime.equals("image/gif") ? View.VISIBLE : View.GONE);

        if (ContentType.isImageType(mime)) {

            showMmsImagePreview();
        } else if (ContentType.isVideoType(mime)) {

            showMmsVideoPreview();
        } else if (ContentType.isAudioType(mime)) {

            showMmsAudioPreview();
        } else if (ContentType.isVCard(mime)) {

            showMmsContactPreview();
        }

        MessageManager.class.getSimpleName();
    }
}
