/*
 * Shows the list of conversations, a search over them and the toolbar menu that acts on them.
 * onCreateView injects the views and restores the search, drawer and configuration flags from the
 * saved bundle. It then builds both lists in setupRecyclerView and starts loader 0, or asks for
 * messaging permission; loader 1 feeds the search list from a debounced query. onResume and
 * onPause register and unregister the fragment with the event bus, the MMS push service and the
 * activity's drawer listener, and the onEvent methods react to posted events by reloading,
 * redrawing or scrolling the list. Much of the work is posted to a main-looper Handler with
 * delays, so the views may already be gone when a runnable runs.
 */
package com.project.materialmessaging.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;
import com.project.materialmessaging.BaseActivity;
import com.project.materialmessaging.CropActivity;
import com.project.materialmessaging.MaterialJobScheduler;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.MmsPushService;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.caches.ThreadCache;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.classes.Blur;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.MaterialLayoutManager;
import com.project.materialmessaging.classes.OnBackPressed;
import com.project.materialmessaging.classes.UpdateBackground;
import com.project.materialmessaging.classes.UpdateOverlays;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapter;
import com.project.materialmessaging.fragments.adapters.ConversationsAdapterWithCallbacks;
import com.project.materialmessaging.fragments.adapters.SearchAdapterWithCallbacks;
import com.project.materialmessaging.fragments.callbacks.CloseSearchCallback;
import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;
import com.project.materialmessaging.fragments.callbacks.PushListListener;
import com.project.materialmessaging.fragments.classes.DeleteAllSelectedConversations;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.fragments.classes.ReloadConversationList;
import com.project.materialmessaging.fragments.classes.ScrollToTopOnCursorChange;
import com.project.materialmessaging.listeners.DrawerListener;
import com.project.materialmessaging.listeners.HideExtraOnScrollListener;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.FingerprintManager;
import com.project.materialmessaging.managers.MmsGalleryManager;
import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.managers.permissions.CallPermissionChangeAction;
import com.project.materialmessaging.managers.permissions.CallPermissionsChange;
import com.project.materialmessaging.managers.permissions.ContactPermissionRequest;
import com.project.materialmessaging.managers.permissions.GalleryTask;
import com.project.materialmessaging.managers.permissions.MainPermissionsChange;
import com.project.materialmessaging.managers.permissions.PermissionChangeAction;
import com.project.materialmessaging.managers.permissions.PermissionsChanged;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;
import com.project.materialmessaging.utils.BaseFragment;
import com.project.materialmessaging.utils.DeleteUtils;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ResourceUtils;
import com.project.materialmessaging.utils.ThreadUtils;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

/**
 * The fragment is its own swipe-refresh, search-text, click, MMS push-count and drawer listener;
 * each role is wired in onCreateView, onCreateOptionsMenu or onResume.
 */
public class ConversationsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, View.OnClickListener, PushListListener, DrawerListener {

    /**
     * Duration in milliseconds used for the add, move, change and remove animations of the
     * conversation list.
     */
    public static final int ITEM_ANIMATION = 250;

    /**
     * Bundle keys for the saved instance state; each is written in onSaveInstanceState and read
     * back in onCreateView or setupRecyclerView.
     */
    private static final String SAVED_ADAPTER_STATE = "SAVED_ADAPTER_STATE";

    private static final String SEARCH_STATUS = "SEARCH_STATUS";

    private static final String SEARCH_QUERY = "SEARCH_QUERY";

    private static final String CONFIGURATION_CHANGE = "CONFIGURATION_CHANGE";

    private static final String DRAWER_STATE = "DRAWER_STATE";

    /**
     * Request code for the image picker started by showGallery; onActivityResult handles it in its
     * default branch.
     */
    private static final int BACKGROUND = 1111;
    /**
     * Rows the list shows before the first conversation (none), added to an adapter position to
     * get the list row.
     */
    public static final int ADDITIONAL_RECYCLERVIEW_INDEX_MODIFIER = 0;
    
    /**
     * Request code for the crop screen; its result copies the cropped image into a background file
     * for every conversation.
     */
    private static final int REQUEST_CROP = 2222;
    
    @InjectView(R.id.list)
    public RecyclerView mList;

    @InjectView(R.id.searchlist)
    public RecyclerView mSearchList;

    @InjectView(R.id.refresh_container)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.search_list_container)
    FrameLayout mSearchListContainer;

    @InjectView(R.id.search_list_background_image)
    ImageView mSearchListBackground;
    
    /**
     * mAddNewMessage and mAddNewMessageContainer are bound to the same view: the first receives
     * the click listener, the second is handed to the scroll listener together with the toolbar
     * container.
     */
    @InjectView(R.id.add_new_message)
    FrameLayout mAddNewMessage;

    @InjectView(R.id.add_new_message)
    FrameLayout mAddNewMessageContainer;

    @InjectView(R.id.fast_scroller)
    RecyclerFastScroller mFastScroller;

    /**
     * Adapter and loader callbacks for loader 0, the conversation list; it also holds the
     * multi-select state that the menu reads.
     */
    public ConversationsAdapterWithCallbacks mAdapter;

    /**
     * Adapter and loader callbacks for loader 1, restarted with the current search text by
     * mSearchUpdate.
     */
    public SearchAdapterWithCallbacks mSearchAdapter;

    /**
     * Created in setupRecyclerView with the toolbar container and the new-message view; its
     * skipStateChangeRequests flag is set to true while multi-select is turned on and during a
     * refresh.
     */
    public HideExtraOnScrollListener mHideHelperScrollListener;

    /**
     * Bound to the main looper so that runnables posted from executor threads and event callbacks
     * can touch views.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public MaterialLayoutManager mLayoutManager;
    
    /**
     * True while the search is open; it is saved across recreation and used in onCreateOptionsMenu
     * to expand the search item again.
     */
    boolean mSearchOpened = false;

    /**
     * Text last typed into the search box; closeSearch sets it back to an empty string.
     */
    public String mSearchQuery = "";

    private boolean mDrawerOpened = false;

    /**
     * Set in onPause from the activity, saved and restored with the bundle, and consumed once in
     * onStart to skip the scroll to the top and the fingerprint check after a configuration
     * change.
     */
    private boolean mIsChangingConfigurations = false;

    /**
     * Updated asynchronously in onResume; the invite menu item is visible only while this is true.
     */
    boolean mGooglePlusInstalled = false;

    Messager mActivity;

    private MenuItem mSearchItem;

    /**
     * Takes no arguments: all state comes from the saved bundle and the host activity.
     */
    public static ConversationsFragment newInstance() {
        return new ConversationsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a Messager, since any other activity makes this cast throw
        // ClassCastException. Every other method reaches the activity through this field.
        this.mActivity = (Messager) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu makes the host call this fragment's menu callbacks. With retain
        // instance off, a configuration change builds a new fragment, so all state below travels
        // through the saved bundle.
        super.setHasOptionsMenu(true);
        super.setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversationlist, container, false);

        ButterKnife.inject(this, view);

        // Set refresh listener
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Set offset values
        int actionBarHeight = ResourceUtils.getActionBarHeight(mActivity);
        // The progress circle ends at twice the action bar height, because (3 × h) − h = 2h; for h
        // = 56 px it travels from 0 to 112 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (3 * actionBarHeight) - actionBarHeight);

        // Set refresh colors
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(ResourceUtils.getResIdFromAttribute(
                mActivity, R.attr.fullaccent)));

        // With no saved bundle every flag starts false and the query starts as an empty string.
        mSearchOpened = savedInstanceState == null ? false : savedInstanceState.getBoolean(SEARCH_STATUS, false);

        mSearchQuery = savedInstanceState == null ? "" : savedInstanceState.getString(SEARCH_QUERY);

        mIsChangingConfigurations  = savedInstanceState == null ? false : savedInstanceState.getBoolean(CONFIGURATION_CHANGE,
                false);

        mDrawerOpened = savedInstanceState == null ? false : savedInstanceState.getBoolean(DRAWER_STATE,
                false);

        // Must run after mDrawerOpened is restored above, since it replays onDrawerOpened only
        // when that flag is set.
        restoreDrawerState();

        // Set up and style the list
        setupRecyclerView(savedInstanceState);

        // Set up new message button
        mAddNewMessage.setOnClickListener(this);

        // Start loading messages
        if (PermissionsManager.sInstance.hasMessagingPermission(mActivity)) {
            // Loader 0 feeds the conversation list with mAdapter as its callbacks. Without the
            // messaging permission nothing loads until a PermissionsChanged event in which
            // MainPermissionsChange finds the permission granted.
            getLoaderManager().initLoader(0, null, mAdapter);
        } else {
            PermissionsManager.sInstance.requestMessagingPermission(mActivity);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every injected view field back to null; runnables that run later check
        // mFastScroller and mSwipeRefreshLayout for null for this reason.
        ButterKnife.reset(this);
    }

    /**
     * Runs from onStart. On a fresh start it scrolls the list to the top, resets the overlays and,
     * if the preference is on, runs the fingerprint check. After a configuration change it does
     * none of this and only clears the flag, so the next start behaves like a fresh one.
     */
    private void handleScrollToTopAndFingerprintConsideringConfigurationChange() {
        if (!mIsChangingConfigurations) {
            mLayoutManager.smoothScrollToPosition(mList, null, 0);
            mHideHelperScrollListener.setDefault(mActivity.isConversationsShowing());

            if (Preferences.sInstance.isFingerprintEnabled()) {
                FingerprintManager.sInstance.run(mActivity);
            }
        } else {
            mIsChangingConfigurations = false;
        }
    }

    private void restoreDrawerState() {
        // Page 0 of the main pager is the message tab; on other pages the drawer title and menu
        // are left alone.
        if (mActivity.mMainViewPager.getCurrentItem() == 0) {
            if (mDrawerOpened) {
                onDrawerOpened();
            }
        }
    }

    private void handleToolbar() {
        if (mActivity.mMainViewPager.getCurrentItem() == 0) {
            // If the viewpager is on the message tab we should process the toolbar
            mActivity.processToolbarLogic();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDrawerClosed() {
        // Clearing the flag lets onCreateOptionsMenu inflate the list menu again once the menu is
        // invalidated, and the soft input goes back to pan mode.
        mDrawerOpened = false;
        mActivity.invalidateOptionsMenu();
        mActivity.setTitleText(getString(R.string.title_activity_conversationlist), true);
        mActivity.closeKeyboard();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * While multi-select is on (ids not null) the title shows how many conversations are
     * selected; null restores the list title. The rows are redrawn for their selection marks.
     */
    public void initMultiSelect(CopyOnWriteArrayList<Integer> selectedThreadIds) {
        mActivity.setTitleText(selectedThreadIds == null ? getString(R.string.title_activity_conversationlist)
                : Integer.toString(selectedThreadIds.size()), true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The menu's MMS queue item depends on the number of queued pushes.
     */
    @Override
    public void onPushCountChange() {
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened() {
        // While this flag is set, onCreateOptionsMenu and onPrepareOptionsMenu skip the list menu,
        // so the invalidation leaves the drawer with its own title and the resize input mode.
        mDrawerOpened = true;
        mActivity.invalidateOptionsMenu();
        mActivity.setTitleText(mActivity.getString(R.string.configuration), true);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * EventBus calls the onEvent methods by event type. Here the overlay state is rechecked only
     * after the animation delay set in the preferences.
     */
    public void onEvent(OnBackPressed event) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHideHelperScrollListener.updateState();
            }
        }, Preferences.sInstance.getAnimationDelay().milliseconds());
    }

    /**
     * Passes the scroll progress and experience carried by the event straight to the scroll
     * listener.
     */
    public void onEvent(UpdateOverlays event) {
        mHideHelperScrollListener.updateState(event.mScrollProgress, event.mExperience);
    }

    /**
     * Hands the conversations carried by the event, together with this fragment, to DeleteUtils.
     */
    public void onEvent(DeleteAllSelectedConversations event) {
        DeleteUtils.deleteAllConversations(mActivity, this, event.conversations);
    }

    /**
     * This handler and the next post to the main handler, because EventBus delivers onEvent on the
     * posting thread while adapter and loader calls belong on the main thread.
     */
    public void onEvent(NotifyConversationUpdated event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onEvent(ReloadConversationList event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                restartLoader();
            }
        });
    }

    /**
     * Adds a callback to the adapter's mCursorCountChangeCallback list that scrolls smoothly to
     * row 0 whenever the adapter invokes it.
     */
    public void onEvent(final ScrollToTopOnCursorChange event) {
        mAdapter.mCursorCountChangeCallback.add(new CursorChangeCallback() {
            @Override
            public void onCursorChanged() {
                mLayoutManager.smoothScrollToPosition(mList, null, 0);
            }
        });
    }

    /**
     * Each of the four checks decides whether the permission result concerns it and runs its
     * action only then: opening the gallery, refreshing after a contacts grant, placing the
     * pending call, or handling the main messaging permission.
     */
    public void onEvent(PermissionsChanged event) {
        GalleryTask.isRelevant(mActivity, ConversationsFragment.class, event, new PermissionChangeAction() {
            @Override
            public void isRelevant() {
                showGallery();
            }
        });

        ContactPermissionRequest.isRelevant(mActivity, event, new PermissionChangeAction() {
            @Override
            public void isRelevant() {
                ConversationsFragment.this.onRefresh();
            }
        });

        CallPermissionsChange.isRelevant(mActivity, ConversationsFragment.class, event, new CallPermissionChangeAction() {
                    @Override
                    public void isRelevant(CallPermissionsChange event) {
                        // With call confirmation on, a confirm dialog shows the number first;
                        // otherwise ACTION_CALL dials the tel: URI at once.
                        if (Preferences.sInstance.callConfirm()) {
                            AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "call");
                            ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.CALL, event.mTelephone).show(mActivity);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + event.mTelephone));
                            mActivity.startActivity(intent);
                        }
                    }
        });

        MainPermissionsChange.isRelevant(event, new PermissionChangeAction() {
            @Override
            public void isRelevant() {
                // A granted main permission starts loader 0 and refreshes the MMS gallery;
                // otherwise NotEnoughPermissionsDialog is shown.
                if (MainPermissionsChange.hasPermission(mActivity)) {
                    getLoaderManager().initLoader(0, null, mAdapter);
                    MmsGalleryManager.sInstance.refresh(mActivity);
                }  else {
                    NotEnoughPermissionsDialog.newInstance().show(mActivity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_message:
                // Collapsing the search item also fires the collapse listener set in
                // onCreateOptionsMenu, and the new message opens only after the fade-out in
                // closeSearch has finished.
                if (mSearchOpened) {
                    MenuItemCompat.collapseActionView(mSearchItem);
                    closeSearch(new CloseSearchCallback() {
                        @Override
                        public void onSearchClosed() {
                            newMessage();
                        }
                    });
                } else {
                    newMessage();
                }
                break;
        }
    }

    /**
     * Waits 500 ms, then opens a blank TEMP_THREAD conversation only if the default-messaging-app
     * check reports success. Without the messaging permission it asks for it and opens nothing.
     */
    final void newMessage() {
        if (PermissionsManager.sInstance.hasMessagingPermission(mActivity)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
                        @Override
                        public void isDefaultMessagingApp() {
                            MessageThread thread = new MessageThread();
                            thread.type = MessageThread.Type.TEMP_THREAD;
                            ConversationsAdapter.loadThread(mActivity, thread);
                        }
                    }, true);
                }
            }, 500);
        } else {
            PermissionsManager.sInstance.requestMessagingPermission(mActivity);
        }
    }

    /**
     * Returning false leaves submission to the SearchView's default handling; results come from
     * typing, through onQueryTextChange.
     */
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        mSearchQuery = s;
        // Debounce: removing the pending run first means a burst of keystrokes, for example five
        // within 500 ms, restarts the search loader only once, 500 ms after the last one.
        mHandler.removeCallbacks(mSearchUpdate);
        mHandler.postDelayed(mSearchUpdate, 500);
        return false;
    }

    /**
     * The search list's loader (id 1) is restarted with whatever mSearchQuery holds when this
     * runs, not the text at the moment it was scheduled.
     */
    private Runnable mSearchUpdate = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mSearchUpdate);
            Bundle args = new Bundle();
            args.putString(SearchAdapterWithCallbacks.SEARCH_FOR, mSearchQuery);
            // restartLoader is used rather than initLoader so that the new query arguments replace
            // the ones from any earlier search.
            getLoaderManager().restartLoader(1, args, mSearchAdapter);
        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With the drawer open nothing is inflated, which leaves the menu to the drawer; the
        // scanner variant is used when the device has a fingerprint system.
        if (!mDrawerOpened) {
            inflater.inflate(FingerprintManager.sInstance.isFingerprintSystemAvailable() ? R.menu.main_frag_menu_scanner : R.menu.main_frag_menu,
                    menu);

            mSearchItem = menu.findItem(R.id.menu_search);
            // On expand the input switches to pan mode, the search is marked open, and the
            // overflow and the fully opaque search container are shown before the blurred backdrop
            // fades in.
            MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    mSearchOpened = true;

                    mActivity.overflowVisibility(true);
                    mSearchListContainer.setVisibility(View.VISIBLE);
                    mSearchListContainer.setAlpha(1.0f);

                    // This will make a blurred backgound for the search
                    final Bitmap bitmap = ViewUtils.loadFullBitmapFromView(mList);
                    // The snapshot of mList is taken on the main thread and blurred with radius 25
                    // on the executor. The result is posted back to the handler, because the image
                    // view may only be changed on the main thread.
                    ExecutorManager.mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap blurredBitmap = Blur.fastblur(mActivity, bitmap, 25);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSearchListBackground.setImageBitmap(blurredBitmap);
                                    AnimationUtils.fadeIn(mSearchListBackground, 500);
                                }
                            });
                        }
                    });

                    return true; // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // The resize input mode is restored only after the fade-out finishes.
                    closeSearch(new CloseSearchCallback() {
                        @Override
                        public void onSearchClosed() {
                            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                    });
                    return true; // Return true to collapse action view
                }
            });

            // Get the SearchView and style it
            SearchView searchView = (SearchView) mSearchItem.getActionView();
            // The styling uses reflection; if the private text field is not found, the default
            // look stays.
            setSearchTypeface(searchView);

            searchView.setQueryHint(mActivity.getString(R.string.search_conversations));
            searchView.setIconifiedByDefault(true); // Iconify the widget by default

            // Restores an open search after recreation. setQuery runs here before this fragment is
            // the query listener, so the explicit onQueryTextChange below is what reloads the
            // saved results.
            if (mSearchOpened) {
                MenuItemCompat.expandActionView(mSearchItem);
                searchView.setQuery(mSearchQuery, true);
            }

            // From here on every keystroke goes through onQueryTextChange and its debounce.
            searchView.setOnQueryTextListener(this);

            if (mSearchOpened) {
                onQueryTextChange(mSearchQuery);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Marks the search closed at once. After the fade-out it hides the container, drops the
     * blurred image, empties the search adapter and query, and finally runs the callback, which
     * may be null. An exception in any step is printed and skips the steps after it, including the
     * callback.
     */
    public void closeSearch(final CloseSearchCallback callback) {
        mSearchOpened = false;
        AnimationUtils.fadeOut(mSearchListContainer, new AnimationUtils.OnAnimationCompleteListener() {
            @Override
            public void animationComplete() {
                try {
                    mActivity.overflowVisibility(false);
                    mSearchListContainer.setVisibility(View.GONE);
                    mSearchListBackground.setImageBitmap(null);
                    mSearchAdapter.clear();
                    mSearchQuery = "";

                    if (callback != null) {
                        callback.onSearchClosed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case listed here counts as handled; only unknown ids fall through to the
        // superclass result.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_invite:
                PlusShareFragment.newInstance().show(mActivity);
                break;
            case R.id.menu_donate:
                DonateFragment.newInstance().show(mActivity);
                break;
            case R.id.menu_snooze:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "snooze");

                // The popup rows come from the snooze_notifications array, so a row's position is
                // also its index into that array for the confirmation text below.
                ArrayAdapter builder = ArrayAdapterBuilder.createFromResource(mActivity,
                        R.array.snooze_notifications, R.layout.option_item);

                // The popup is stored on the activity, which closes it through closePopupWindow
                // when a row is chosen.
                mActivity.messageContextPopup = mActivity.initPopupWindow(builder);
                mActivity.messageContextPopup.setAdapter(builder);
                mActivity.messageContextPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Row positions that the listener maps to delays; they match the order of the
                    // snooze_notifications array.
                    private static final int CANCEL = 0;
                    private static final int FIVE_MIN = 1;
                    private static final int THIRTY_MIN = 2;
                    private static final int ONE_HOUR = 3;
                    private static final int THREE_HOURS = 4;
                    private static final int SIX_HOURS = 5;
                    private static final int TWELVE_HOURS = 6;
                    private static final int TWENTY_FOUR_HOURS = 7;

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onItemClick(AdapterView adapterView, View view, final int position, long l) {
                        mActivity.closePopupWindow();
                        // Notifications are turned off for every choice; only CANCEL turns them
                        // back on and cancels the wake job with id 0.
                        Preferences.sInstance.setNotificationsEnabled(false);
                        switch (position) {
                            case CANCEL:
                                EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.cancelled)));
                                Preferences.sInstance.setNotificationsEnabled(true);
                                MaterialMessagingApp.getJobScheduler().cancel(0);
                                break;
                            case FIVE_MIN:
                                EventBus.getDefault().post(new LocalNotification(
                                        String.format(mActivity.getString(R.string.snoozed_notifications),
                                                getResources().
                                                        getStringArray(R.array.snooze_notifications)[position])));
                                // Delays are in milliseconds: 5 × 60 × 1000 = 300,000 ms. The
                                // largest, 24 × 60 × 60 × 1000 = 86,400,000 ms, still fits in an
                                // int.
                                scheduleJobToWakeNotifications(5 * 60 * 1000);
                                break;
                            case THIRTY_MIN:
                                EventBus.getDefault().post(new LocalNotification(
                                        String.format(mActivity.getString(R.string.snoozed_notifications),
                                                getResources().
                                                        getStringArray(R.array.snooze_notifications)[position])));
                                scheduleJobToWakeNotifications(30 * 60 * 1000);
                                break;
                            case ONE_HOUR:
                                EventBus.getDefault().post(new LocalNotification(
                                        String.format(mActivity.getString(R.string.snoozed_notifications),
                                                getResources().
                                                        getStringArray(R.array.snooze_notifications)[position])));
                                scheduleJobToWakeNotifications(60 * 60 * 1000);
                                break;
                            case THREE_HOURS:
                                EventBus.getDefault().post(new LocalNotification(
                                        String.format(mActivity.getString(R.string.snoozed_notifications),
                                                getResources().
                                                        getStringArray(R.array.snooze_notifications)[position])));
                                scheduleJobToWakeNotifications(3 * 60 * 60 * 1000);
                                break;
                            case SIX_HOURS:
                                EventBus.getDefault().post(new LocalNotification(
                                        String.format(mActivity.getString(R.string.snoozed_notifications),
                                                getResources().
                                                        getStringArray(R.array.snooze_notifications)[position])));
                                scheduleJobToWakeNotifications(6 * 60 * 60 * 1000);
                                break;
                            case TWELVE_HOURS:
                                EventBus.getDefault().post(new LocalNotification(
                                        String.format(mActivity.getString(R.string.snoozed_notifications),
                                                getResources().
                                                        getStringArray(R.array.snooze_notifications)[position])));
                                scheduleJobToWakeNotifications(12 * 60 * 60 * 1000);
                                break;
                            case TWENTY_FOUR_HOURS:
                                EventBus.getDefault().post(new LocalNotification(
                                        String.format(mActivity.getString(R.string.snoozed_notifications),
                                                getResources().
                                                        getStringArray(R.array.snooze_notifications)[position])));
                                scheduleJobToWakeNotifications(24 * 60 * 60 * 1000);
                                break;
                        }
                    }
                });

                mActivity.messageContextPopup.show();
                break;
            case R.id.menu_create:
                SmsBlasterFragment.newInstance().show(mActivity);
                break;
            case R.id.menu_old_messages:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "old_messages");
                OldMessagesFragment.newInstance().show(mActivity);
                break;
            case R.id.menu_blacklist:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "manage_blacklist");
                // The blacklist, schedule, MMS queue and firewall items first ask for a count
                // through a callback. When the count is empty, blacklist and schedule show an
                // information dialog instead of the screen, and any failure to show that dialog is
                // ignored.
                BlacklistFragment.hasBlacklistedConversations(new BlacklistFragment.BlacklistCount() {
                    @Override
                    public void hasBlacklistedConversations(boolean hasBlacklisted) {
                        if (hasBlacklisted) {
                            BlacklistFragment.newInstance().show(mActivity);
                        } else {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setTitle(R.string.information);
                                builder.setMessage(R.string.no_blacklisted_conversations);
                                builder.setPositiveButton(android.R.string.ok, null);
                                DialogUtils.createShow(builder);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                break;
            case R.id.menu_schedule:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "manage_schedule");
                SchedulerFragment.hasScheduledMessages(new SchedulerFragment.ScheduledMessageCount() {
                    @Override
                    public void hasScheduledMessages(boolean hasScheduledMessages) {
                        if (hasScheduledMessages) {
                            SchedulerFragment.newInstance().show(mActivity);
                        }
                        else {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setTitle(R.string.information);
                                builder.setMessage(R.string.no_scheduled_messages);
                                builder.setPositiveButton(android.R.string.ok, null);
                                DialogUtils.createShow(builder);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                break;
            case R.id.menu_mms_queue:
                // The queue screen opens either way and is told whether anything is queued.
                MmsQueueFragment.hasMmsPushQueued(new MmsQueueFragment.MmsPushCount() {
                    @Override
                    public void hasMmsPushQueued(boolean hasMmsQueued) {
                        MmsQueueFragment.newInstance().show(mActivity, hasMmsQueued);
                    }
                });
                break;
            case R.id.menu_firewall:
                // The firewall screen opens whatever the count reports.
                MessageFirewallFragment.hasFirewalledMessages(new MessageFirewallFragment.FirewalledMessageCount() {
                    @Override
                    public void hasFirewalledMessages(boolean hasFirewalledMessages) {
                        MessageFirewallFragment.newInstance().show(mActivity);
                    }
                });
                break;
            case R.id.menu_selection_cancel:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "cancel");
                mAdapter.clearMultiSelect(true);
                break;
            case R.id.menu_selection_delete:
                // With nothing selected the user is told so, and no dialog or analytics event
                // follows.
                if (mAdapter.mMultiSelectedThreadIds.size() == 0) {
                    EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.no_items_selected)));
                    break;
                }
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "multi_select_delete");
                // The dialog gets a copy of the selected ids, so later changes to the selection do
                // not alter the list it deletes.
                ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.MULTI_SELECT_DELETE_CONVERSATIONS,
                        new ArrayList<>(mAdapter.mMultiSelectedThreadIds),
                        mAdapter.mMultiSelectedThreadIds.size()).show(mActivity);
                break;
            case R.id.menu_multi_select:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "multi_select");
                // The item toggles. A second tap clears the selection; the first shows a hint,
                // enables selection, rebuilds the menu for multi-select and stops the scroll
                // listener from changing the overlays.
                if (mAdapter.mMultiSelectEnabled) {
                    mAdapter.clearMultiSelect(true);
                } else {
                    EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.swipe_to_multiselect)));
                    mAdapter.mMultiSelectEnabled = true;
                    mActivity.invalidateOptionsMenu();
                    mHideHelperScrollListener.setDefault(mActivity.isConversationsShowing());
                    mHideHelperScrollListener.skipStateChangeRequests = true;
                }
                break;
            case R.id.menu_settings:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "settings");
                mActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.menu_randomize_colors_on_open:
                // Flips the stored preference; onPrepareOptionsMenu sets the checkmark from it.
                Preferences.sInstance.setRandomizeEveryOpen(Preferences.sInstance.randomizeEveryOpen() ? false : true);
                break;
            case R.id.menu_randomize:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "randomize_colors");
                ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.RANDOMIZE).show(mActivity);
                break;
            case R.id.menu_set_global_background:
                // Without read access the request carries a GalleryTask, so the PermissionsChanged
                // handler can open the gallery once access is granted.
                if (PermissionsManager.sInstance.hasExternalStorageRead(mActivity)) {
                    showGallery();
                } else {
                    PermissionsManager.sInstance.requestExternalStorageRead(mActivity, new GalleryTask(ConversationsFragment.class));
                }
                break;
            case R.id.menu_set_global_background_color:
                // The global background color picker starts from white, and the global color
                // picker from the current primary color.
                ColorPicker.newInstance(Color.WHITE, ColorPicker.Type.GLOBAL_BACKGROUND_COLOR).show(mActivity);
                break;
            case R.id.menu_clear_global_background:
                ThreadUtils.clearBackground(mActivity);
                break;
            case R.id.menu_set_global_color:
                ColorPicker.newInstance(BaseActivity.mColorPrimary, ColorPicker.Type.GLOBAL_COLOR).show(mActivity);
                break;
            case R.id.menu_global_options:
                GlobalOptionsDialog.newInstance().show(mActivity);
                break;
            case R.id.menu_fingerprint:
                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "onOptionsItemSelected", "fingerprint");
                // Toggles the fingerprint preference, which decides whether onStart runs
                // FingerprintManager.
                Preferences.sInstance.setFingerprint(Preferences.sInstance.isFingerprintEnabled() ? false : true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Schedules job id 0 to run the wake-notifications job after future milliseconds. Equal
     * minimum latency and override deadline pin the run to that delay, and persistence keeps the
     * job across reboots. Cancelling id 0 first leaves a single pending wake, so a new snooze
     * replaces an older one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void scheduleJobToWakeNotifications(int future) {
        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(mActivity, MaterialJobScheduler.class));

        PersistableBundle bundle = new PersistableBundle();
        // The job type is stored as the enum ordinal, so the receiving side reads it back by the
        // same enum order.
        bundle.putInt("JOB_TYPE", MaterialJobScheduler.Job.JOB_TYPE_WAKE_NOTIFICATIONS.ordinal());
        builder.setExtras(bundle);
        builder.setPersisted(true);
        builder.setMinimumLatency(future);
        builder.setOverrideDeadline(future);
        MaterialMessagingApp.getJobScheduler().cancel(0);
        MaterialMessagingApp.getJobScheduler().schedule(builder.build());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null for an id missing from the inflated menu; the resulting exception
        // is printed and leaves the remaining items unchanged.
        if (!mDrawerOpened) {
            try {
                menu.findItem(R.id.menu_create).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_randomize_colors_on_open).setChecked(Preferences.sInstance.randomizeEveryOpen());
                // The invite item also needs mGooglePlusInstalled; preferences decide whether the
                // invite and donate items sit in the bar or in the overflow.
                menu.findItem(R.id.menu_invite).setVisible(!mAdapter.mMultiSelectEnabled && mGooglePlusInstalled);
                menu.findItem(R.id.menu_invite).setShowAsAction(Preferences.sInstance.hidePlusButton() ?
                        MenuItemCompat.SHOW_AS_ACTION_NEVER : MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.menu_donate).setVisible(mActivity.mIsBillingAvailable && !mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_donate).setShowAsAction(Preferences.sInstance.hideDonate() ?
                        MenuItemCompat.SHOW_AS_ACTION_NEVER : MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.menu_firewall).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_mms_queue).setVisible(!mAdapter.mMultiSelectEnabled);
                // The MMS queue icon moves into the bar whenever at least one push is queued, and
                // onPushCountChange makes this check run again.
                menu.findItem(R.id.menu_mms_queue).setShowAsAction(MmsPushService.getPushes().size() > 0 ?
                        MenuItemCompat.SHOW_AS_ACTION_ALWAYS : MenuItemCompat.SHOW_AS_ACTION_NEVER);
                menu.findItem(R.id.menu_selection_delete).setEnabled(mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_selection_delete).setVisible(mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_selection_cancel).setVisible(mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_search).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_multi_select).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_snooze).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_settings).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_blacklist).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_schedule).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_color_randomization).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_old_messages).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_global_options).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_set_global_color).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_customize).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_set_global_background).setVisible(!mAdapter.mMultiSelectEnabled);
                menu.findItem(R.id.menu_manage).setVisible(!mAdapter.mMultiSelectEnabled);

                // The fingerprint item is touched only when the device reports a fingerprint
                // system, matching the scanner menu chosen in onCreateOptionsMenu.
                if (FingerprintManager.sInstance.isFingerprintSystemAvailable()) {
                    menu.findItem(R.id.menu_fingerprint).setChecked(Preferences.sInstance.isFingerprintEnabled());
                    menu.findItem(R.id.menu_fingerprint).setVisible(mAdapter.mMultiSelectEnabled ? false : true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a class without that field keeps
     * the default typeface; both failures are ignored.
     */
    private void setSearchTypeface(SearchView searchView) {
        try {
            Field actvField = searchView.getClass().getDeclaredField("mSearchSrcTextView");
            actvField.setAccessible(true);
            AutoCompleteTextView textView = (AutoCompleteTextView) actvField.get(searchView);
            textView.setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
            // Text size 18 in scaled pixels, the default unit of setTextSize(float), plus 2 dp of
            // bottom padding.
            textView.setTextSize(18);
            textView.setPadding(0, 0, 0, ViewUtils.dipToPixels(mActivity, 2));
        } catch (NoSuchFieldException ex) {
        } catch (IllegalAccessException ex) {
        }
    }

    /**
     * The conversation adapter must exist before the scroll listener, which takes it as an
     * argument, and both restore their saved state before the adapter is attached to the list.
     */
    private void setupRecyclerView(Bundle savedInstance) {
        mSearchAdapter = new SearchAdapterWithCallbacks(mActivity, this);
        mSearchList.setLayoutManager(new MaterialLayoutManager(mActivity));
        mSearchList.setAdapter(mSearchAdapter);

        // Each list gets its own MaterialLayoutManager; the conversation list's is kept in
        // mLayoutManager for the smooth scrolls to the top.
        mLayoutManager = new MaterialLayoutManager(mActivity);
        mAdapter = new ConversationsAdapterWithCallbacks(mActivity, this);
        mList.setLayoutManager(mLayoutManager);
        mList.addOnScrollListener(mHideHelperScrollListener = new HideExtraOnScrollListener(mActivity,
                mActivity.mToolbarContainer, mAddNewMessageContainer,
                HideExtraOnScrollListener.Experience.ConversationsList, mLayoutManager, mAdapter));

        mHideHelperScrollListener.restore(savedInstance);
        // With no bundle the adapter receives null as its state.
        mAdapter.restore(savedInstance == null ? null : savedInstance.getBundle(SAVED_ADAPTER_STATE));
        // The fast scroller stays hidden until the first cursor change, when showScrollbar fades
        // it in after 750 ms.
        mFastScroller.setVisibility(View.INVISIBLE);
        mAdapter.mCursorChangeCallbacks.add(new CursorChangeCallback() {
            @Override
            public void onCursorChanged() {
                showScrollbar();

                // An empty cursor resets the overlays to their default, and any other cursor makes
                // them recalculate their state. Posting to the toolbar defers both to a later
                // main-thread pass.
                if (mAdapter.getCursor().getCount() == 0) {
                    mActivity.mToolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            mHideHelperScrollListener.setDefault(mActivity.isConversationsShowing());
                        }
                    });
                } else {
                    mActivity.mToolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            mHideHelperScrollListener.updateState();
                        }
                    });
                }
            }
        });
        mList.setAdapter(mAdapter);
        // Declares that adapter changes never change the list's own size, so the RecyclerView can
        // skip a full relayout when items change.
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new FadeInAnimator());
        mList.getItemAnimator().setAddDuration(ITEM_ANIMATION);
        mList.getItemAnimator().setMoveDuration(ITEM_ANIMATION);
        mList.getItemAnimator().setChangeDuration(ITEM_ANIMATION);
        mList.getItemAnimator().setRemoveDuration(ITEM_ANIMATION);
        ((SimpleItemAnimator) mList.getItemAnimator()).setSupportsChangeAnimations(false);

        // The scroller's bar and handle take the activity's static primary colors as they are at
        // setup time.
        mFastScroller.attachRecyclerView(mList);
        mFastScroller.setBarColor(BaseActivity.mColorPrimary);
        mFastScroller.setHandleNormalColor(BaseActivity.mColorPrimaryDark);

        // Only these five tints set a background; any other value leaves the layout's own color.
        switch (Preferences.sInstance.getAppTint()) {
            case LIGHT:
                mList.setBackgroundColor(mActivity.getResources().getColor(R.color.material_grey_background));
                break;
            case DARK:
                mList.setBackgroundColor(mActivity.getResources().getColor(R.color.material_grey_background_dark));
                break;
            case DARK_GRAY:
                mList.setBackgroundColor(mActivity.getResources().getColor(R.color.material_grey_background_dark_gray));
                break;
            case GRAY:
                mList.setBackgroundColor(mActivity.getResources().getColor(R.color.material_grey_background_gray));
                break;
            case LIGHT_GRAY:
                mList.setBackgroundColor(mActivity.getResources().getColor(R.color.material_grey_background_light_gray));
                break;
        }
    }

    /**
     * The null check covers the case where onDestroyView has already reset the injected fields
     * during the 750 ms delay.
     */
    final void showScrollbar() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFastScroller != null) {
                    mFastScroller.setVisibility(View.VISIBLE);
                    AnimationUtils.fadeIn(mFastScroller, 500);
                }
            }
        }, 750);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes each registration made in onResume.
        MmsPushService.clearListener(this);

        mActivity.mDrawerListener = null;
        EventBus.getDefault().unregister(this);

        // Recorded here so that onSaveInstanceState can store it.
        mIsChangingConfigurations = mActivity.isChangingConfigurations();
    }

    @Override
    public void onResume() {
        super.onResume();

        MmsPushService.registerListener(this);

        mActivity.mDrawerListener = this;
        // registerSticky also delivers the latest sticky event of each type this fragment handles,
        // so events posted while it was paused still arrive.
        EventBus.getDefault().registerSticky(this);
        handleToolbar();
        // The check answers through a callback, and the menu is rebuilt only when the answer
        // differs from the stored value.
        ResourceUtils.isGooglePlusInstalled(mActivity, new ResourceUtils.GooglePlusInstalledCallback() {
            @Override
            public void installed(boolean installed) {
                if (installed != mGooglePlusInstalled) {
                    mGooglePlusInstalled = installed;
                    mActivity.invalidateOptionsMenu();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The scroll listener's state is saved under its own literal key; setupRecyclerView reads
        // it back by passing the whole bundle to restore.
        outState.putBoolean("SAVED_SCROLL_HELPER", mHideHelperScrollListener.save());
        outState.putBoolean(SEARCH_STATUS, mSearchOpened);
        outState.putString(SEARCH_QUERY, mSearchQuery);
        outState.putBoolean(CONFIGURATION_CHANGE, mIsChangingConfigurations);
        outState.putBoolean(DRAWER_STATE, mDrawerOpened);
        // The adapter writes its own sub-bundle, which setupRecyclerView hands back through
        // restore.
        outState.putBundle(SAVED_ADAPTER_STATE, mAdapter.save());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so the configuration flag read from the bundle there
        // decides whether this start scrolls to the top.
        handleScrollToTopAndFingerprintConsideringConfigurationChange();
        if (Preferences.sInstance.randomizeEveryOpen()) {
            ResourceUtils.randomizeConversationColors(mActivity, false);
        }
    }

    /**
     * Restarts loader 0 on the main thread; an IllegalStateException from the loader manager is
     * printed and the restart is dropped.
     */
    public void restartLoader() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getLoaderManager().restartLoader(0, null, mAdapter);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A staged refresh. At 500 ms the spinner stops and overlay changes are paused. At 750 ms both
     * caches are cleared and the list is emptied. At 1250 ms loader 0 restarts and a cursor
     * callback is added; when called, it allows overlay changes again 500 ms later and shows an
     * info dialog while the preference reports it as not yet shown. The null check covers a view
     * destroyed during the first delay.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mHideHelperScrollListener.skipStateChangeRequests = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConversationsCache.sInstance.clear();
                            ThreadCache.sInstance.clear();
                            // The old count is read before the dummy cursor is swapped in, so the
                            // removal notice covers every previous row; for example, 40 rows give
                            // notifyItemRangeRemoved(0, 40).
                            int size = mAdapter.getItemCount();
                            mAdapter.swapCursor(new DummyCursor());
                            mAdapter.notifyItemRangeRemoved(0, size);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    restartLoader();
                                    mHideHelperScrollListener.setDefault(mActivity.isConversationsShowing());
                                    // The callback is added after the loader restart is requested
                                    // and is invoked by the adapter on cursor changes, so the
                                    // reload's new cursor is what allows overlay changes again.
                                    mAdapter.mCursorChangeCallbacks.add(new CursorChangeCallback() {
                                        @Override
                                        public void onCursorChanged() {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mHideHelperScrollListener.skipStateChangeRequests = false;
                                                }
                                            }, 500);

                                            if (!Preferences.sInstance.getContactInfoDialogShown()) {
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                                                            builder.setTitle(R.string.information);
                                                            builder.setMessage(R.string.contact_info_refresh);
                                                            builder.setPositiveButton(android.R.string.ok, null);
                                                            // If the window is gone by the time the dialog
                                                            // shows, the BadTokenException is ignored and no
                                                            // dialog appears.
                                                            DialogUtils.createShow(builder);
                                                        } catch (WindowManager.BadTokenException e) {

                                                        }
                                                    }
                                                }, 500);
                                            }
                                        }
                                    });
                                }
                            }, 500);
                        }
                    }, 250);
                }
            }
        }, 500);
    }

    /**
     * Opens a picker for any openable image; the pick returns to onActivityResult under
     * BACKGROUND.
     */
    final void showGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, BACKGROUND);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Cancelled and other non-OK results are ignored. The flow has two rounds: a pick goes to
        // the default branch, which copies the image to a processing file and opens the crop
        // screen, and the crop result comes back under REQUEST_CROP.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CROP:
                    // Both branches do their file work on the executor and show progress on the
                    // activity around it.
                    ExecutorManager.mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.showProgress();
                            try {
                                // The file temp_global in the cache directory is copied with Guava
                                // to a background file for each thread id and then deleted; the
                                // UpdateBackground event is posted only if no copy throws.
                                File temp = new File(mActivity.getCacheDir(), "temp_global");

                                HashSet<Integer> threadIds = ThreadUtils.getAllThreadIds(mActivity);
                                for (Integer threadId : threadIds) {
                                    File threadBg = new File(mActivity.getFilesDir(), "backround" + threadId);
                                    com.google.common.io.Files.copy(temp, threadBg);
                                }

                                temp.delete();

                                EventBus.getDefault().post(new UpdateBackground());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mActivity.hideProgress();
                        }
                    });
                    break;
                default:
                    ExecutorManager.mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mActivity.showProgress();
                                // The picked content is written to a processing file, and that
                                // File object is passed to the crop screen as the TEMP_IMAGE_FILE
                                // extra.
                                final File temp = ResourceUtils.writeBackgroundToProcessingFile(mActivity, data);
                                mActivity.hideProgress();
                                // The crop screen opens only while the conversations page is
                                // showing, and it is started from the main thread through the
                                // handler.
                                if (mActivity.isConversationsShowing()) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent crop = new Intent(mActivity, CropActivity.class);
                                            crop.putExtra("TEMP_IMAGE_FILE", temp);
                                            startActivityForResult(crop, REQUEST_CROP);
                                        }
                                    });
                                }
                            } catch (Throwable t) {
                                // Any failure is printed and the progress indicator hidden, and no
                                // crop screen opens.
                                t.printStackTrace();
                                mActivity.hideProgress();
                            }
                        }
                    });
                    break;
            }
        }
    }
}
