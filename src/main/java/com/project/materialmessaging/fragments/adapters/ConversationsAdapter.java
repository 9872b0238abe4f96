package com.project.materialmessaging.fragments.adapters;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daimajia.swipe.SwipeLayout;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.classes.RobotoTextView;
import com.project.materialmessaging.fragments.ConfirmFragment;
import com.project.materialmessaging.fragments.ConversationsFragment;
import com.project.materialmessaging.fragments.callbacks.ContactPhotoClickListener;
import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager.DefaultMessagingAppResult;
import com.project.materialmessaging.managers.DraftsManager;
import com.project.materialmessaging.managers.permissions.CallPermissionsChange;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;
import com.project.materialmessaging.utils.Emoji;
import com.project.materialmessaging.utils.FontUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ResourceUtils;
import com.project.materialmessaging.utils.ThreadUtils;
import com.project.materialmessaging.utils.TimeFormat;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter for the conversation list. Rows come from mCursor, which always starts as a DummyCursor
 * and is only replaced by swapCursor with a non-null, open cursor. Row data is built through
 * ConversationsCache. Multi-select state lives here and is read by each holder through
 * mFragment.mAdapter.
 */
public abstract class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationHolder> {
    private static final String SAVED_MULTI_SELECT_MODE = "SAVED_MULTI_SELECT_MODE";
    private static final String SAVED_MULTI_SELECTED_ITEMS = "SAVED_MULTI_SELECTED_ITEMS";
    ConversationsFragment mFragment;
    public boolean mMultiSelectEnabled = false;
    /**
     * One-shot listeners. Each one runs once on the next accepted swapCursor and is then removed.
     * CopyOnWriteArrayList lets the loop remove entries while it iterates, with no
     * ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<CursorChangeCallback> mCursorChangeCallbacks = new CopyOnWriteArrayList<>();
    /**
     * One-shot listeners that run only when a swap raises the row count. Like
     * mCursorChangeCallbacks, each one is removed after it fires.
     */
    public CopyOnWriteArrayList<CursorChangeCallback> mCursorCountChangeCallback = new CopyOnWriteArrayList<>();
    /**
     * Thread ids picked in multi-select mode. Entries are Integer, so removal must use
     * remove(Object) and not remove(int index).
     */
    public CopyOnWriteArrayList<Integer> mMultiSelectedThreadIds = new CopyOnWriteArrayList<>();
    private Cursor mCursor = new DummyCursor();
    Messager mMessager;

    /**
     * Runnables posted here run on the UI thread, even when the post comes from another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reapplies state written by save(). A null bundle, or a missing key, leaves the current value
     * in place. If multi-select comes back on, the menu is rebuilt and the scroll helper is fixed
     * in its default state, as in clearMultiSelect. That path needs mMessager and mFragment to be
     * set.
     */
    public void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_MULTI_SELECT_MODE)) {
            mMultiSelectEnabled = savedInstanceState.getBoolean(SAVED_MULTI_SELECT_MODE);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_MULTI_SELECTED_ITEMS)) {
            // The list goes through the Bundle as a parcelable list, the inverse of save(). It is
            // copied into a new CopyOnWriteArrayList, so later edits do not touch the bundle.
            mMultiSelectedThreadIds = new CopyOnWriteArrayList<Integer>((ArrayList) savedInstanceState.getParcelableArrayList(SAVED_MULTI_SELECTED_ITEMS));
        }

        if (mMultiSelectEnabled) {
            mMessager.invalidateOptionsMenu();

            mFragment.mHideHelperScrollListener.setDefault(true, true);
            mFragment.mHideHelperScrollListener.skipStateChangeRequests = true;
        }
    }

    /**
     * Returns a new Bundle each call. The selected ids are copied into an ArrayList because Bundle
     * stores an ArrayList, not a CopyOnWriteArrayList.
     */
    public Bundle save() {
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putBoolean(SAVED_MULTI_SELECT_MODE, mMultiSelectEnabled);
        savedInstanceState.putParcelableArrayList(SAVED_MULTI_SELECTED_ITEMS, new ArrayList(mMultiSelectedThreadIds));
        return savedInstanceState;
    }

    /**
     * One conversation row. Views are bound by ButterKnife. A swipe left or right opens and then
     * closes by itself; the action is chosen from the edge once the close finishes.
     */
    public static class ConversationHolder extends RecyclerView.ViewHolder {
        Messager mMessager;
        ConversationsFragment mFragment;

        @InjectView(R.id.contactImage)
        public ImageView contactImage;

        @InjectView(R.id.name)
        public RobotoTextView name;

        @InjectView(R.id.FullSmsText)
        public RobotoTextView snippet;

        @InjectView(R.id.mms_attachment)
        public ImageView mmsAttachmentPreview;

        @InjectView(R.id.drafting)
        public TextView draft;

        @InjectView(R.id.failed_to_send)
        public TextView failed;

        @InjectView(R.id.editor_separator)
        View editorSeparator;

        @InjectView(R.id.selected)
        View selected;

        @InjectView(R.id.top_layer)
        FrameLayout mTopLayer;

        @InjectView(R.id.swipe_layout)
        SwipeLayout mSwipeLayout;

        @InjectView(R.id.left_action_item)
        View mLeftActionItem;

        @InjectView(R.id.right_action_item)
        View mRightActionItem;

        @InjectView(R.id.message_count)
        TextView mMessageCount;

        @InjectView(R.id.conversation_date)
        TextView mConversationDate;

        View mRootView;

        /**
         * These compare against mThread.read. Note that 0 means unread here.
         */
        private static final int HAS_UNREAD_MESSAGE = 0;
        private static final int NO_UNREAD_MESSAGES = 1;

        public MessageThread mThread = new MessageThread();

        /**
         * Tracks the unread styling now shown on this recycled row, so that color and font change
         * only when the read state flips.
         */
        private boolean hasNewMessages = false;
        /**
         * Shown after a delay from updateThread. It is removed on every rebind, so a recycled row
         * never shows the previous thread's preview.
         */
        private Runnable mMmsPreviewShow = new Runnable() {
            @Override
            public void run() {
                mmsAttachmentPreview.setVisibility(View.VISIBLE);
            }
        };

        public ContactPhotoClickListener contactPhotoClickListener;
        Handler mHandler = new Handler(Looper.getMainLooper());
        public OnThreadClickListener threadClickListener = new OnThreadClickListener();
        public OnThreadLongClickListener threadLongClickListener = new OnThreadLongClickListener();

        public ConversationHolder(View rootView, final ConversationsFragment fragment, final Messager messager) {
            super(rootView);
            mFragment = fragment;
            mMessager = messager;
            mRootView = rootView;
            ButterKnife.inject(this, rootView);

            mSwipeLayout.addDrag(SwipeLayout.DragEdge.Left, mLeftActionItem);
            mSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, mRightActionItem);
            mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                // Edge of the last completed open. onClose reads it and then sets it back to null,
                // so one swipe leads to at most one action.
                SwipeLayout.DragEdge mPendingDragEdge;

                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(final SwipeLayout layout) {
                    // The drag edge is recorded here. The action is deferred until the close, so
                    // the row can slide back before any dialog or call starts.
                    mPendingDragEdge = layout.getDragEdge();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout.close();
                        }
                    }, 150L);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    // Null means the close was not preceded by an open from this listener, so
                    // nothing runs.
                    if (mPendingDragEdge != null) {
                        switch (mPendingDragEdge) {
                            case Left:
                                AnalyticsManager.sInstance.sendEvent(ConversationsAdapter.class.getSimpleName(), "swipe", "DELETE");

                                ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.DELETE_CONVERSATION, mThread.id, mMessager.getString(R.string.delete_message))
                                        .show(mMessager);
                                break;
                            case Right:
                                // Don't allow a call unless it's an individual contact
                                if (mThread.isGroup()) {
                                    return;
                                }

                                if (PermissionsManager.sInstance.hasCallPermission(messager)) {
                                    // With confirmation on, a dialog asks first. Without it,
                                    // ACTION_CALL dials at once. That needs the call permission
                                    // checked just above.
                                    if (Preferences.sInstance.callConfirm()) {
                                        AnalyticsManager.sInstance.sendEvent(ConversationsAdapter.class.getSimpleName(), "swipe", "CALL");

                                        ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.CALL, mThread.getSmsPhoneNumber())
                                                .show(messager);
                                    } else {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mThread.getSmsPhoneNumber()));
                                        messager.startActivity(callIntent);
                                    }
                                } else {
                                    // Without the permission, the number is handed to the
                                    // permission request so the call can go ahead once access is
                                    // granted.
                                    PermissionsManager.sInstance.requestCallPermission(messager,
                                            new CallPermissionsChange(ConversationsFragment.class,
                                                    mThread.getSmsPhoneNumber()));
                                }
                                break;
                            default:
                                break;
                        }
                        mPendingDragEdge = null;
                    }

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });

            mTopLayer.setOnClickListener(threadClickListener);
            mTopLayer.setOnLongClickListener(threadLongClickListener);

            // The result of this call is discarded. The next line reads the same preference.
            Preferences.sInstance.conversationListDividers();
            editorSeparator.setVisibility(Preferences.sInstance.conversationListDividers() ? View.VISIBLE : View.GONE);

            // The theme is applied once, when the holder is created. Changing the tint later does
            // not restyle rows that already exist. DARK_GRAY shares the DARK colors. GRAY and
            // LIGHT_GRAY share a background but use different separators.
            switch (Preferences.sInstance.getAppTint()) {
                case LIGHT: {
                    mTopLayer.setBackgroundResource(R.drawable.top_layer_light);
                    name.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    snippet.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    editorSeparator.setBackgroundResource(R.drawable.editor_separator_light);
                    mMessageCount.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    mConversationDate.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    break;
                }
                case DARK_GRAY:
                case DARK: {
                    mTopLayer.setBackgroundResource(R.drawable.top_layer_dark);
                    name.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_dark));
                    snippet.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_dark));
                    editorSeparator.setBackgroundResource(R.drawable.editor_separator_dark);
                    mMessageCount.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_dark));
                    mConversationDate.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_dark));
                    break;
                }
                case GRAY: {
                    mTopLayer.setBackgroundResource(R.drawable.top_layer_gray);
                    name.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    snippet.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    editorSeparator.setBackgroundResource(R.drawable.editor_separator_dark);
                    mMessageCount.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    mConversationDate.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    break;
                }
                case LIGHT_GRAY: {
                    mTopLayer.setBackgroundResource(R.drawable.top_layer_gray);
                    name.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    snippet.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    editorSeparator.setBackgroundResource(R.drawable.editor_separator_gray);
                    mMessageCount.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    mConversationDate.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                    break;
                }
                default:
                    break;
            }

            contactPhotoClickListener = new ContactPhotoClickListener(mMessager);
            contactImage.setOnClickListener(contactPhotoClickListener);
        }

        /**
         * Switches between bold-and-unread and regular styling, only on a change of read state.
         * Any read value other than 0 or 1 changes nothing. The runnables are posted, so they
         * apply after the current bind finishes.
         */
        private void processNewMessages() {
            switch ((mThread.read)) {
                case HAS_UNREAD_MESSAGE: {
                    if (!hasNewMessages) {
                        hasNewMessages = true;
                        name.post(new Runnable() {
                            @Override
                            public void run() {
                                name.setTextColor(mMessager.getResources()
                                        .getColor(ResourceUtils.getResIdFromAttribute(mMessager,
                                                R.attr.text_unread_color)));
                                snippet.setTextColor(mMessager.getResources()
                                        .getColor(ResourceUtils.getResIdFromAttribute(mMessager,
                                                R.attr.text_unread_color)));
                            }
                        });
                        name.post(new Runnable() {
                            @Override
                            public void run() {
                                name.setTypeface(FontUtils.getMedium(mMessager));
                                snippet.setTypeface(FontUtils.getMedium(mMessager));
                            }
                        });
                    }
                    break;
                }
                case NO_UNREAD_MESSAGES: {
                    if (hasNewMessages) {
                        hasNewMessages = false;
                        name.post(new Runnable() {
                            @Override
                            public void run() {

                                // The colors for reverting to read must match the constructor's
                                // theme choice, or a row that was unread would keep the wrong
                                // color.
                                switch (Preferences.sInstance.getAppTint()) {
                                case LIGHT_GRAY:
                                case GRAY:
                                case LIGHT: {
                                    name.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                                    snippet.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_light));
                                    break;
                                }
                                case DARK_GRAY:
                                case DARK: {
                                    name.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_dark));
                                    snippet.setTextColor(mMessager.getResources().getColor(R.color.conversation_highlight_color_dark));
                                    break;
                                }
                                default:
                                    break;
                                }
                            }
                        });


                        name.post(new Runnable() {
                            @Override
                            public void run() {
                                name.setTypeface(FontUtils.getRegular(mMessager));
                                snippet.setTypeface(FontUtils.getRegular(mMessager));
                            }
                        });
                    }
                    break;
                }
            }
        }

        class OnThreadLongClickListener implements View.OnLongClickListener {

            @Override
            public boolean onLongClick(View view) {
                // Only one context popup at a time. Returning false lets the click system handle
                // the long press as not consumed.
                if (mMessager.messageContextPopup != null && mMessager.messageContextPopup.isShowing()) {
                    return false;
                }

                // The popup appears only if this app is the default messaging app, since its
                // actions change the message store.
                DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(
                        new DefaultMessagingAppResult() {
                            @Override
                            public void isDefaultMessagingApp() {
                                // A read value of 1 picks the list that offers "mark unread". Any
                                // other value picks the "mark read" list. Item positions 0 to 3
                                // must match the order of both arrays.
                                ArrayAdapter<Map<String, Object>> adapter = ArrayAdapterBuilder.createFromResource(mMessager, mThread.read == 1 ? R.array.messages_long_click_context_marked_unread : R.array.messages_long_click_context_marked_read, R.layout.item_message_context);

                                mMessager.messageContextPopup = mMessager.initPopupWindow(adapter);
                                mMessager.messageContextPopup.setAnchorView(mRootView);

                                mMessager.messageContextPopup.setAdapter(adapter);

                                mMessager.messageContextPopup.setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                                }

                                                // The action runs after a short delay, 10 ms on
                                                // ICE_CREAM_SANDWICH and up, which gives the haptic
                                                // feedback and popup dismissal time to start.
                                                view.postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        mMessager.closePopupWindow();

                                                        switch (position) {
                                                            case 0: {
                                                                // Position 0 toggles the read state based on the
                                                                // current value. Read values other than 0 or 1 do
                                                                // nothing.
                                                                switch (mThread.read) {
                                                                    case HAS_UNREAD_MESSAGE: {
                                                                        AnalyticsManager.sInstance.sendEvent(ConversationsAdapter.class.getSimpleName(), "onLongClick", "MARK_READ");
                                                                        ThreadUtils.markRead(mMessager, mThread.id);
                                                                        break;
                                                                    }
                                                                    case NO_UNREAD_MESSAGES: {
                                                                        AnalyticsManager.sInstance.sendEvent(ConversationsAdapter.class.getSimpleName(), "onLongClick", "MARK_UNREAD");
                                                                        ThreadUtils.markUnread(mMessager, mThread.id);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                            case 1: {
                                                                AnalyticsManager.sInstance.sendEvent(ConversationsAdapter.class.getSimpleName(), "onLongClick", "DELETE");
                                                                ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.DELETE_CONVERSATION, mThread.id, mMessager.getString(R.string.delete_message))
                                                                        .show(mMessager);
                                                                break;
                                                            }
                                                            case 2: {
                                                                AnalyticsManager.sInstance.sendEvent(ConversationsAdapter.class.getSimpleName(), "onLongClick", "ADD_TO_BLACKLIST");
                                                                ThreadUtils.addToBlacklist(mMessager, mThread);
                                                                break;
                                                            }
                                                            case 3: {
                                                                ViewUtils.openImageViewer(mMessager, mThread.id, null);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 10L : 0L);
                                            }
                                        }
                                );

                                mMessager.messageContextPopup.show();
                            }
                        }
                , true);

                return true;
            }
        }

        /**
         * Keeps its own thread reference, set by updateThread, so the click opens the thread bound
         * last.
         */
        class OnThreadClickListener implements View.OnClickListener {
            private MessageThread mThread;

            final void setThread(MessageThread thread) {
                mThread = thread;
            }

            @Override
            public void onClick(View v) {
                if (mFragment.mAdapter.mMultiSelectEnabled) {
                    processMultiSelectClick();
                } else {
                    // Ignored while the ViewPager is moving, so a swipe between pages does not
                    // also open a thread.
                    if (mMessager.mPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
                        loadThread(mMessager, mThread);
                    }
                }


            }
        }

        /**
         * Toggles this thread's selection. Removing the last selection leaves multi-select mode.
         * That exit is posted to the handler, so it runs after initMultiSelect below.
         */
        protected void processMultiSelectClick() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFragment.mAdapter.mMultiSelectedThreadIds.contains(mThread.id)) {
                        // Boxing here makes remove(Object) run and not the index overload.
                        mFragment.mAdapter.mMultiSelectedThreadIds.remove(Integer.valueOf(mThread.id));

                        if (mFragment.mAdapter.mMultiSelectedThreadIds.size() == 0) {
                            mFragment.mAdapter.clearMultiSelect(false);
                        }

                        mFragment.mHideHelperScrollListener.scrolledDown();
                    } else {
                        mFragment.mAdapter.mMultiSelectedThreadIds.add(mThread.id);
                        mFragment.mHideHelperScrollListener.scrolledDown();
                    }

                    mFragment.initMultiSelect(mFragment.mAdapter.mMultiSelectedThreadIds);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mMessager.invalidateOptionsMenu();
                    }
                }
            });
        }

        /**
         * The avatar stays INVISIBLE, not GONE, until contacts load, so the row layout does not
         * shift. The image is set and animated only when the drawable changes, which avoids
         * repeated animations on rebinds.
         */
        public void processThreadImage() {
            if (mThread.mContactsLoaded) {
                contactImage.setVisibility(View.VISIBLE);

                if (contactImage.getDrawable() != mThread.conversationImage) {
                    contactImage.setImageDrawable(mThread.conversationImage);

                    if (Preferences.sInstance.avatarAnimation() && mFragment != null && mFragment.mHideHelperScrollListener.isSettling()) {
                        AnimationUtils.growInCenter(contactImage);
                    }
                }
            } else {
                contactImage.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Binds one thread to this recycled row. Every visual item is reset each time, so nothing
         * from the previous thread carries over.
         */
        public void updateThread(final MessageThread thread) {
            mThread = thread;
            contactPhotoClickListener.setThread(thread);
            threadClickListener.setThread(thread);

            name.setText(mThread.name);

            if (Preferences.sInstance.messageCount()) {
                mMessageCount.setVisibility(View.VISIBLE);
                mMessageCount.setText(Integer.toString(mThread.messageCount));
            } else {
                mMessageCount.setVisibility(View.GONE);
            }

            if (Preferences.sInstance.conversationDate()) {
                mConversationDate.setVisibility(View.VISIBLE);
                mConversationDate.setText(TimeFormat.go(mMessager, mThread.date, false));
            } else {
                mConversationDate.setVisibility(View.GONE);
            }

            selected.setVisibility((mFragment.mAdapter.mMultiSelectEnabled &&
                    mFragment.mAdapter.mMultiSelectedThreadIds.contains(thread.id)) ? View.VISIBLE : View.GONE);

            draft.setVisibility((DraftsManager.sInstance.draftExists(thread.id) ? View.VISIBLE : View.GONE));

            failed.setVisibility(Preferences.sInstance.hasFailedMessages(thread.id) ? View.VISIBLE : View.GONE);

            // A pending preview from an earlier bind is cancelled before a new one may be
            // scheduled.
            mHandler.removeCallbacks(mMmsPreviewShow);
            mmsAttachmentPreview.setImageDrawable(null);

            if (mThread.showMmsImagePreview) {
                mHandler.postDelayed(mMmsPreviewShow, 500L);
            } else {
                mmsAttachmentPreview.setVisibility(View.GONE);
            }

            // EDITABLE keeps the text as a span-capable buffer for the emoji replacement.
            snippet.setText(Emoji.replaceInText(mThread.snippet), TextView.BufferType.EDITABLE);

            processNewMessages();
            processThreadImage();
        }
    }

    /**
     * Opens a thread by posting it on the EventBus. A null messager skips the pager-idle check.
     */
    public static void loadThread(Messager messager, MessageThread thread) {
        if (messager == null || messager.mPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
            EventBus.getDefault().post(thread);
        }
    }

    public ConversationsAdapter(Messager messager, ConversationsFragment fragment) {
        mMessager = messager;
        mFragment = fragment;
    }

    @Override
    public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mMessager)
                .inflate(R.layout.item_conversation, parent, false);

        return new ConversationHolder(root, mFragment, mMessager);
    }

    @Override
    public void onBindViewHolder(ConversationHolder holder, int position) {
        holder.updateThread(
                ConversationsCache.sInstance.get(
                        mMessager, this, getThreadsCursorForPosition(position), position
                )
        );
    }

    /**
     * Leaves multi-select on the UI thread. When isPending is false, the scroll helper also spawns
     * at the first list item after the layout modifier, with a 250 ms delay on ICE_CREAM_SANDWICH
     * and up.
     */
    public void clearMultiSelect(final boolean isPending) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFragment.mAdapter.mMultiSelectedThreadIds.clear();
                mFragment.mAdapter.mMultiSelectEnabled = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mMessager.invalidateOptionsMenu();
                }

                mFragment.initMultiSelect(null);
                mFragment.mHideHelperScrollListener.setDefault(true, true);
                mFragment.mHideHelperScrollListener.skipStateChangeRequests = true;

                if (!isPending) {
                    mFragment.mHideHelperScrollListener.spawnForAdapterPosition(ConversationsFragment.ADDITIONAL_RECYCLERVIEW_INDEX_MODIFIER,
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? 250L : 0L);
                }
            }
        });
    }

    /**
     * The shared cursor is moved, not copied, so the cache must read the row before the next bind
     * moves it again.
     */
    private Cursor getThreadsCursorForPosition(int position) {
        mCursor.moveToPosition(position);
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so the list shows no rows instead of failing.
        return (mCursor.isClosed()) ? 0 : mCursor.getCount();
    }

    private void hitCursorChangeCallbacks() {
        for (CursorChangeCallback mCursorChangeCallback : mCursorChangeCallbacks) {
            mCursorChangeCallback.onCursorChanged();
            mCursorChangeCallbacks.remove(mCursorChangeCallback);
        }
    }

    private void hitCursorCountChangeCallbacks() {
        for (CursorChangeCallback mCursorChangeCallback : mCursorCountChangeCallback) {
            mCursorChangeCallback.onCursorChanged();
            mCursorCountChangeCallback.remove(mCursorChangeCallback);
        }
    }

    /**
     * Null or closed cursors are ignored, and the old cursor stays in place. The old cursor is not
     * closed here. Count listeners fire only when rows were added. For example, going from 5 to 7
     * rows fires both sets, while 7 to 5 fires only the change set. No notify is made here.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) return;

        int previousCursorCount = mCursor.getCount();
        mCursor = cursor;

        if (mCursor.getCount() > previousCursorCount) {
            hitCursorCountChangeCallbacks();
        }

        hitCursorChangeCallbacks();
    }

    public Cursor getCursor() {
        return mCursor;
    }
}
