/*
 * Main activity hosting a two-page pager (conversation list and one open thread), a drawer, and a
 * toolbar switcher that shows the normal toolbar, a set-as-default prompt or recipient chips.
 * Incoming intents are turned into MessageThread objects and posted as sticky EventBus events for
 * subscribers to pick up, while page changes drive title, bar colours, drawer lock and keyboard
 * mode. Back presses pass through registered BackOverride objects, the drawer, the popup and the
 * thread page before the activity closes. Several toolbar, drawer-toggle and pager internals are
 * reached by reflection, and billing, text-to-speech and EventBus registration follow the activity
 * lifecycle.
 */
package com.project.materialmessaging;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.midador.endlessjabber.sdk.EndlessJabberInterface;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.classes.BackOverride;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.classes.FixedSpeedScroller;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.NonSwipeableViewPager;
import com.project.materialmessaging.classes.OnBackPressed;
import com.project.materialmessaging.classes.RotationPageTransformer;
import com.project.materialmessaging.classes.SetDefaultTextView;
import com.project.materialmessaging.classes.SmoothInterpolator;
import com.project.materialmessaging.fragments.ConversationsFragment;
import com.project.materialmessaging.fragments.DonateFragment;
import com.project.materialmessaging.fragments.MmsQueueFragment;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.fragments.callbacks.RetrieveConversation;
import com.project.materialmessaging.fragments.classes.MaterialPopupWindow;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.listeners.DrawerListener;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.LocalNotificationManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.MmsGalleryManager;
import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.managers.UnreadManager;
import com.project.materialmessaging.managers.permissions.PermissionsChanged;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.TextSizeUtils;
import com.project.materialmessaging.utils.ViewUtils;
import com.romainpiel.shimmer.Shimmer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.concurrent.CopyOnWriteArrayList;

public class Messager extends BaseActivity implements TextToSpeech.OnInitListener, ActivityCompat.OnRequestPermissionsResultCallback, ViewPager.OnPageChangeListener, View.OnClickListener, BillingProcessor.IBillingHandler
{
    /**
     * Page indices in mMainViewPager; they match the positions MaterialAdapter.getItem maps to
     * ConversationsFragment (0) and ThreadFragment (1).
     */
    public static final int		CONVERSATIONS	         = 0;
    public static final String	SAVED_SCROLL_HELPER = "SAVED_SCROLL_HELPER";
    public static final int		THREAD		         = 1;
    /**
     * Static flag set true in onResume and false in onPause, so it reads true only while this
     * activity is between those two calls.
     */
    public static boolean		mIsOpen		         = false;
    /**
     * Child indices within mToolbarSwitcher: 0 is the normal toolbar, 1 the set-as-default prompt,
     * 2 the recipient chips; displayToolbar, displayDefaultPrompt and displayChips switch between
     * them.
     */
    private static final int	CHIPS		            = 2;
    private static final int	DEFAULT_PROMPT	     = 1;
    private static final int	TOOLBAR		         = 0;
    public ActionBarDrawerToggle mActionBarDrawerToggle;
    public BillingProcessor		mBillingProcessor;
    @InjectView(R.id.to_list)
    public RecipientEditTextView	mChips;
    @InjectView(R.id.chips_progress)
    public ProgressBar		mChipsProgress;
    /**
     * Toolbar background captured in onCreate before any recolouring; the overlay methods fade to
     * and from it and compare against it to decide whether a reset is needed.
     */
    private Drawable		mDefaultToolbarBackground;
    @InjectView(R.id.drawer)
    public DrawerLayout		mDrawerLayout;
    public DrawerListener mDrawerListener;
    @InjectView(R.id.local_notification)
    public TextView		mLocalNotification;
    @InjectView(R.id.main_view_pager)
    public NonSwipeableViewPager mMainViewPager;
    @InjectView(R.id.messager_container)
    public FrameLayout		mMessagerContainer;
    @InjectView(R.id.progress)
    public ProgressBar		mProgress;
    @InjectView(R.id.select_favorites)
    public ImageButton	mSelectFavorites;
    @InjectView(R.id.select_groups)
    public ImageButton	mSelectGroups;
    @InjectView(R.id.set_as_default)
    public SetDefaultTextView mSetAsDefaultText;
    /**
     * Receives every pager scroll-state change that onPageScrollStateChanged sees.
     */
    private SwipeListener	mSwipeListener;
    @InjectView(R.id.toolbar)
    public Toolbar		mToolbar;
    @InjectView(R.id.default_prompt_toolbar_container)
    public LinearLayout		mToolbarContainer;
    @InjectView(R.id.toolbar_switcher)
    public ViewAnimator	mToolbarSwitcher;
    public TextToSpeech	mTtsInstance;
    /**
     * Popup currently open for a message, if any; closePopupWindow dismisses it, which both
     * onPause and back presses rely on.
     */
    public MaterialPopupWindow messageContextPopup             = null;
    /**
     * BackOverride handlers consulted on each back press; the copy-on-write list lets handlers be
     * added or removed while onBackPressed is iterating it.
     */
    public CopyOnWriteArrayList mBackOverrides                 = new CopyOnWriteArrayList();
    /**
     * Bound to the main looper, so every runnable this class posts (progress, notifications, page
     * setup, delayed prompt) runs on the UI thread whichever thread asked.
     */
    Handler				mHandler		   = new Handler(Looper.getMainLooper());
    Shimmer				mShimmer		   = new Shimmer();
    LocalNotificationManager mLocalNotificationManager;
    /**
     * Last state reported by onPageScrollStateChanged; onBackPressed does nothing unless this is
     * idle.
     */
    public int mPagerScrollState             = ViewPager.SCROLL_STATE_IDLE;
    /**
     * When false, processIntentExtras ignores every intent.
     */
    protected boolean mAllowProcessIntentExtras = true;
    /**
     * The toolbar's own title TextView obtained by reflection in setToolbarTitleFont; it stays
     * null if that fails, which is why the title methods check it.
     */
    TextView		mRawToolbarTextView;
    /**
     * Set once in onCreate; onResume loads owned purchases only when it is true.
     */
    public boolean		mIsBillingAvailable= false;
    /**
     * Checks three extras in order and each one found overwrites the previous, so EXTRA_TEXT beats
     * "body", which beats "sms_body"; an intent with sms_body "hi" and EXTRA_TEXT "yo" yields
     * "yo". Returns "" when there are no extras or none of these keys.
     */
    private String getBodyText(Intent intent)
    {
        String body = "";

        if(intent.getExtras() != null && intent.getExtras().containsKey("sms_body")) {
            body = intent.getExtras().getString("sms_body");
        }

        if(intent.getExtras() != null && intent.getExtras().containsKey("body")) {
            body = intent.getExtras().getString("body");
        }

        if(intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
            body = intent.getExtras().getString(Intent.EXTRA_TEXT);
        }

        return body;
    }

    private void intentExtrasSequence(Intent newIntent)
    {}

    /**
     * Splits the whole URI string on colons; Java's split drops trailing empty pieces, so
     * "smsto:123" gives two pieces and true, while "smsto:" gives one piece and false. The Uri
     * must be non-null.
     */
    private boolean hasDestination(Uri data)
    {
        String[]	destinations	= data.toString().split(":");
        return destinations.length > 1;
    }

    /**
     * Keeps the EndlessJabber integration preferences in step with whether that app is installed.
     * When it is absent, the interface class is cleared and SMS, MMS and read-signal support are
     * turned off; when it is present but SMS, MMS or the interface class is not set, integration
     * is enabled with YappyImplementation. Any Throwable is printed and ignored so startup
     * continues. onStart calls this, so the check repeats on every start.
     */
    private void initializeYappy()
    {
        try {
            SharedPreferences yappyPrefs           = getSharedPreferences("EndlessJabberSDK",Context.MODE_PRIVATE);
            boolean sendingSms                     = yappyPrefs.getBoolean("SendSMS", false);
            boolean sendingMms                     = yappyPrefs.getBoolean("SendMMS", false);
            String interfaceClass                  = yappyPrefs.getString("InterfaceClass", "");
            boolean isInstalled                    = EndlessJabberInterface.IsInstalled(this);

            if(!isInstalled) //yappy is not installed, disable integration
            {
                SharedPreferences.Editor prefsEditor = yappyPrefs.edit();
                prefsEditor.putString("InterfaceClass", "");
                prefsEditor.putBoolean("SendSMS", false);
                prefsEditor.putBoolean("SendMMS", false);
                prefsEditor.putBoolean("DontDelete", true);
                prefsEditor.putBoolean("SupportsMarkAsReadSignal", false);
                prefsEditor.commit();
            }
            else {
                // Any one of the three settings being off re-runs EnableIntegration; when all
                // three are set nothing is written.
                if(!sendingSms || !sendingMms || TextUtils.isEmpty(interfaceClass)) //yappy is not enabled, enable integration
                    EndlessJabberInterface.EnableIntegration(this, YappyImplementation.class, true, true, false, true);
            }
        } catch(Throwable tr) { tr.printStackTrace(); }
    }

    /**
     * Measures every adapter row with unspecified width and height and returns the widest measured
     * width, which the popup builders use as popup width; an empty adapter gives 0. One
     * FrameLayout is created lazily as the measuring parent, and a row view is passed back as
     * convertView while consecutive rows share a view type, as a ListView would recycle it.
     */
    private int measureContentWidth(ListAdapter listAdapter)
    {
        ViewGroup mMeasureParent = null;
        int maxWidth             = 0;
        View itemView            = null;
        int itemType             = 0;
        final ListAdapter adapter             = listAdapter;
        final int		widthMeasureSpec	= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int		heightMeasureSpec	= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count		= adapter.getCount();

        for (int i = 0; i < count; i++)
        {
            final int positionType = adapter.getItemViewType(i);

            // A row of a different view type cannot reuse the previous row's view, so getView is
            // given null and builds a fresh one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null)
                mMeasureParent = new FrameLayout(this);

            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth)
                maxWidth = itemWidth;
        }

        return maxWidth;
    }

    /**
     * Dispatches on the intent action: VIEW opens a thread from a content URI or starts a draft
     * from address and body extras, SEND shares text or a stream, SENDTO starts a draft to the
     * URI's destination, the MMS-queue action shows the queue dialog, and any other non-MAIN
     * intent carrying THREAD_TO_OPEN opens that thread. Results are posted as sticky events so
     * subscribers that register later still receive them. Exceptions are printed and logged with
     * the action and data instead of propagating.
     */
    private void processIntentExtras(Intent newIntent)
    {
        if(mAllowProcessIntentExtras) {

            try {
                // Launcher starts (ACTION_MAIN) carry nothing to open and go straight to the
                // intent reset below.
                if(newIntent.getAction() == null || !newIntent.getAction().equals(Intent.ACTION_MAIN)) {
                    if(newIntent.getAction() != null && newIntent.getAction().equals(Intent.ACTION_VIEW))
                    {
                        int		threadId	= -1;
                        Uri		rawThreadUri	= newIntent.getData();
                        String	messageBody	= getBodyText(newIntent);
                        String	addressExtra	= "";

                        // Only a URI under the Telephony threads content URI names a thread; its
                        // last segment must be numeric, otherwise parseInt throws and the outer
                        // catch logs the intent.
                        if(rawThreadUri != null && rawThreadUri.toString().contains(Telephony.Threads.CONTENT_URI.toString())) {
                            threadId = Integer.parseInt(rawThreadUri.getLastPathSegment());
                        }

                        if(newIntent.getExtras() != null && newIntent.getExtras().containsKey("address")) {
                            addressExtra = newIntent.getExtras().getString("address");
                        }

                        if(threadId != -1)
                        {
                            ConversationsCache.sInstance.getFresh(this, threadId, new RetrieveConversation() {
                                @Override
                                public void onConversationRetrieved(MessageThread thread) {
                                    EventBus.getDefault().postSticky(thread);
                                }
                            }, false);
                        }
                        else {
                            // With no thread, no body and no address there is nothing to open, so
                            // the user gets a local notification instead.
                            if(TextUtils.isEmpty(messageBody) && TextUtils.isEmpty(addressExtra)) {
                                EventBus.getDefault().post(new LocalNotification(this.getString(R.string.unable_to_open_messager)));
                            } else
                            {
                                final MessageThread messageThread = new MessageThread();
                                messageThread.type = MessageThread.Type.SEND_TO_WITH_TEXT;
                                messageThread.sendToMessage = messageBody;
                                messageThread.sendToAddress = addressExtra;
                                EventBus.getDefault().postSticky(messageThread);
                            }
                        }
                    }
                    else if(newIntent.getAction() != null && newIntent.getAction().equals(Intent.ACTION_SEND))
                    {
                        // A share may name a thread to open first; otherwise a new empty
                        // MessageThread receives the shared content.
                        final int threadId = newIntent.getIntExtra("com.project.materialmessaging.THREAD_TO_OPEN", -1);
                        if(threadId != -1)
                        {
                            ConversationsCache.sInstance.getFresh(this, threadId, new RetrieveConversation() {
                                @Override
                                public void onConversationRetrieved(MessageThread thread) {
                                    processSendTo(thread, newIntent);
                                }
                            }, false);
                        }
                        else {
                            processSendTo(new MessageThread(), newIntent);
                        }
                    }
                    else if(newIntent.getAction() != null && newIntent.getAction().equals(Intent.ACTION_SENDTO)) {
                        final Uri rawUri                = newIntent.getData();
                        String	  messageToSend         = "";
                        String	  sendToDestination     = "";
                        final MessageThread messageThread = new MessageThread();
                        // Data without a colon has no scheme to split off, so the intent is logged
                        // and dropped; this return also skips the one-second intent reset below.
                        if(rawUri == null || !rawUri.toString().contains(":"))
                        {
                            Crashlytics.logException(new Exception("Invalid data provided in intent"));
                            return;
                        }
                        else
                        {

                            messageToSend = getBodyText(newIntent);

                            if(hasDestination(rawUri)) {
                                // Takes the piece after the first colon and URL-decodes it:
                                // "smsto:12%2034" gives "12 34", which normalizeNumber then
                                // reduces to "1234". Text after a second colon is ignored.
                                sendToDestination = URLDecoder.decode(rawUri.toString().split(":")[1]);
                            }

                            sendToDestination = PhoneNumberUtils.normalizeNumber(sendToDestination);
                            messageThread.type          = MessageThread.Type.SENDTO;

                            if(!TextUtils.isEmpty(messageToSend)) {
                                messageThread.sendToMessage = messageToSend;
                            }
    
                            // With a destination the draft is posted only when the contact lookup
                            // answers, so it already carries the recipient; without one it is
                            // posted at once with no contacts.
                            if(!TextUtils.isEmpty(sendToDestination)) {
                                ContactsCache.sInstance.get(this, sendToDestination, new ContactsCache.RetrieveContactListener() {
                                    @Override
                                    public void onContactRetrieved(Contact contact) {
                                        messageThread.contacts.add(contact);
                                        EventBus.getDefault().postSticky(messageThread);
                                    }
                                });
                            }
                            else {
                                EventBus.getDefault().postSticky(messageThread);
                            }
                        }
                    }
                    else if(newIntent.getAction() != null && newIntent.getAction().equals("com.project.materialmessaging.VIEW_MMS_DOWNLOAD_QUEUE"))
                    {
                        // The queue check answers asynchronously; the dialog is shown from its
                        // callback with whether a push is waiting.
                        MmsQueueFragment.hasMmsPushQueued(new MmsQueueFragment.MmsPushCount() {
                            @Override
                            public void hasMmsPushQueued(boolean hasPush) {
                                MmsQueueFragment.newInstance().show(Messager.this, hasPush);
                            }
                        });
                    }
                    else if(newIntent.getExtras() != null && newIntent.getExtras().containsKey("com.project.materialmessaging.THREAD_TO_OPEN"))
                    {
                        final int threadId = newIntent.getIntExtra("com.project.materialmessaging.THREAD_TO_OPEN", -1);
                        if(threadId != -1)
                        {
                            ConversationsCache.sInstance.getFresh(this, threadId, new RetrieveConversation() {
                                @Override
                                public void onConversationRetrieved(MessageThread thread) {
                                    EventBus.getDefault().postSticky(thread);
                                }
                            }, false);
                        }
                    }
                }

                // One second after handling, the activity's intent is replaced with an empty one
                // so later reads of getIntent(), such as onCreate after recreation, do not handle
                // the same action again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setIntent(new Intent());
                    }
                }, 1000);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                Crashlytics.logException(new Exception("Action: " + newIntent.getAction() + ", Data: " + newIntent.getData()));
            }
        }
    }

    /**
     * Content with an EXTRA_STREAM becomes a URI send; without one the EXTRA_TEXT, which may be
     * null, becomes a text send. When the thread page is already showing, the user picks between
     * sending the stream as an imoji through MessageManager or as MMS, and cancel drops it;
     * otherwise it goes straight to MMS. Both routes fill the given MessageThread and post it
     * sticky.
     */
    final void processSendTo(final MessageThread message, final Intent intent)
    {
        String		messageToSend	= intent.getStringExtra(Intent.EXTRA_TEXT);

        if(intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_STREAM)) {
            final Uri		resourceUri	= intent.getParcelableExtra(Intent.EXTRA_STREAM);
            final String	mimeType	= intent.getType();

            if(isThreadShowing())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.how_to_send_as);
                builder.setPositiveButton(R.string.imoji, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageManager.sInstance.processGiphyImoji(Messager.this, resourceUri, mimeType);
                    }
                });
                builder.setNegativeButton(R.string.mms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendFromUri(message, resourceUri, "", mimeType);
                    }
                });
                builder.setNeutralButton(R.string.cancel, null);
                DialogUtils.createShow(builder);
            }
            else {
                sendFromUri(message, resourceUri, "", mimeType);
            }
        }
        else {
            sendFromText(message, messageToSend);
        }
    }

    /**
     * Unregisters first because EventBus rejects registering the same subscriber twice, so calling
     * this from onResume never fails on an existing registration.
     */
    private void registerEventBus()
    {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        EventBus.getDefault().register(this);
    }

    /**
     * Page transformers leave alpha, scale, translation and rotation on the pager's children;
     * clearing them before a new transformer is installed keeps pages from keeping the old effect.
     */
    private void resetViewPagerChildrenAttributes()
    {
        for(int i = 0; i < mMainViewPager.getChildCount(); i++)
        {
            View childView = mMainViewPager.getChildAt(i);
            childView.setAlpha(1f);
            childView.setScaleX(1f);
            childView.setScaleY(1f);
            childView.setTranslationX(0f);
            childView.setTranslationY(0f);
            childView.setRotationX(0f);
            childView.setRotationY(0f);
        }
    }

    /**
     * Writes ActionBarDrawerToggle's private mDrawerIndicatorEnabled by reflection; if the field
     * is missing or inaccessible the error is printed and the indicator is left as it was.
     */
    final void setDrawerIndicatorEnabled(boolean enabled)
    {
        try {
            Field enabledField = ActionBarDrawerToggle.class.getDeclaredField("mDrawerIndicatorEnabled");
            enabledField.setAccessible(true);
            enabledField.set(mActionBarDrawerToggle, enabled);
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Pulls Toolbar's private mTitleTextView into mRawToolbarTextView and applies the chosen
     * typeface, text size and a 2dp bottom padding. onCreate calls it after the title is set,
     * because Toolbar creates its title view only once it has a title. On reflection failure the
     * field stays null and the title methods skip or fall back.
     */
    private void setToolbarTitleFont()
    {
        try {
            Field textView = mToolbar.getClass().getDeclaredField("mTitleTextView");
            textView.setAccessible(true);
            mRawToolbarTextView = (TextView) textView.get(mToolbar);
            mRawToolbarTextView.setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
            TextSizeUtils.adjustTextSize(mRawToolbarTextView);
            mRawToolbarTextView.setPadding(0, 0, 0, ViewUtils.dipToPixels(this, 2f));
        }
        catch (NoSuchFieldException | IllegalAccessException e) {}
    }

    /**
     * Chooses the drawer shadow from the app tint: the four gray and light tints get
     * material_shadow_dark and DARK gets material_shadow. It then builds a toggle that forwards
     * opens and closes to mDrawerListener when one is set, tints the menu icon white, and installs
     * the toggle as the drawer listener so its icon follows drawer movement.
     */
    private void setupDrawer()
    {
        switch(Preferences.sInstance.getAppTint())
        {
            case GRAY:
            case LIGHT_GRAY:
            case LIGHT:
            case DARK_GRAY:
                mDrawerLayout.setDrawerShadow(getDrawable(R.drawable.material_shadow_dark), Gravity.LEFT);
                break;

            case DARK:
                mDrawerLayout.setDrawerShadow(getDrawable(R.drawable.material_shadow), Gravity.LEFT);
                break;
        }

        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_open, R.string.navigation_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if(mDrawerListener != null) {
                    mDrawerListener.onDrawerClosed();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if(mDrawerListener != null) {
                    mDrawerListener.onDrawerOpened();
                }
            }
        };

        Drawable indicator = getDrawable(R.drawable.ic_action_navigation_menu_white);
        indicator.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        mActionBarDrawerToggle.setHomeAsUpIndicator(indicator);
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }

    /**
     * Installs the two-page adapter, keeps the other page alive off screen, routes page events to
     * this activity, then applies the transformer and scroller speed chosen in preferences.
     */
    private void setupViewPager()
    {
        mMainViewPager.setAdapter(new MaterialAdapter(this, getSupportFragmentManager()));
        mMainViewPager.setOffscreenPageLimit(2);
        mMainViewPager.setOnPageChangeListener(this);
        updateAnimation();
        setPagerSpeed();
    }

    /**
     * Shows a one-button informational dialog and records an analytics event; being static, it
     * works with any Context.
     */
    public static void showMarshmallowSupportDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.marshmallow_support_dialog_title));
        builder.setMessage(context.getString(R.string.marshmallow_support_dialog_message));
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
        AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "Marshmallow Support Dialog", "Show");
    }

    /**
     * Drives the toggle's slide offset over 300 ms, 0 to 1 when locking and 1 to 0 when unlocking,
     * by calling onDrawerSlide as if the drawer moved, so the icon changes with the offset. Only
     * when the animation ends is the indicator flag written (disabled when locking), leaving the
     * icon in its final shape.
     */
    public void animateDrawerToggleLock(final boolean lock)
    {
        ValueAnimator animator = ValueAnimator.ofFloat((lock ? 0f : 1f), (!lock ? 0f : 1f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mActionBarDrawerToggle.onDrawerSlide(mDrawerLayout, (Float) animation.getAnimatedValue());
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                setDrawerIndicatorEnabled(!lock);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}

        });

        animator.start();
    }

    /**
     * The animated path fades the title out over 150 ms, blanks it, then fades it back in; if
     * starting the animation throws, for example on a null title view, the text is cleared
     * directly when the view exists.
     */
    public void clearTitleText(boolean animated)
    {
        if(animated) {
            try {
                AnimationUtils.fadeOut(mRawToolbarTextView, 150, new AnimationUtils.OnAnimationCompleteListener() {
                    @Override
                    public void animationComplete() {
                        mRawToolbarTextView.setText("");
                        AnimationUtils.fadeIn(mRawToolbarTextView, 150);
                    }
                });
            }
            catch(Exception ee) {
                ee.printStackTrace();
                if(mRawToolbarTextView != null) {
                    mRawToolbarTextView.setText("");
                }
            }
        }
        else if(mRawToolbarTextView != null){
            mRawToolbarTextView.setText("");
        }
    }
    /**
     * Goes through onBackPressed, so the drawer closes only when the pager is idle and no
     * BackOverride claims the press first.
     */
    public void closeDrawer() {
        if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            onBackPressed();
        }
    }

    /**
     * Returns true only if a showing popup was dismissed, which lets onBackPressed count that as
     * the handled back press.
     */
    public boolean closePopupWindow()
    {
        boolean closed = false;
        if(messageContextPopup != null && messageContextPopup.isShowing()) {
            messageContextPopup.dismiss();
            closed = true;
        }

        return closed;
    }

    public void displayChips() {
        mToolbarSwitcher.setDisplayedChild(CHIPS);
    }

    public void displayConversations() {
        mMainViewPager.setCurrentItem(CONVERSATIONS, isAnimated());
    }

    /**
     * Visibility is checked at call time, but the switch happens 1500 ms later, after which the
     * prompt text starts shimmering.
     */
    public void displayDefaultPrompt()
    {
        if(mToolbarSwitcher.getDisplayedChild() != DEFAULT_PROMPT)
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mToolbarSwitcher.setDisplayedChild(DEFAULT_PROMPT);
                    mShimmer.start(mSetAsDefaultText);
                }
            }, 1500);
        }
    }

    public void displayThread() {
        mMainViewPager.setCurrentItem(THREAD, isAnimated());
    }

    /**
     * Switches to the plain toolbar and stops the shimmer, only from the default-app callback and
     * only when another child is showing.
     */
    public void displayToolbar()
    {
        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
            @Override
            public void isDefaultMessagingApp() {
                if(mToolbarSwitcher.getDisplayedChild() != TOOLBAR)
                {
                    mToolbarSwitcher.setDisplayedChild(TOOLBAR);
                    mShimmer.cancel();
                }
            }}, false);
    }

    /**
     * Reads Toolbar's private mMenuView; returns null if reflection fails or the menu view does
     * not exist yet, and initPopupWindow then gets a null anchor.
     */
    public ActionMenuView getMenuView()
    {
        ActionMenuView menuView = null;

        try {
            Field menu = mToolbar.getClass().getDeclaredField("mMenuView");
            menu.setAccessible(true);
            menuView = (ActionMenuView) menu.get(mToolbar);
        }
        catch(Exception exception) {}

        return menuView;
    }

    /**
     * Posted to the main handler so any thread may call it; errors touching the view are printed
     * and ignored.
     */
    public void hideChipsProgress()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mChipsProgress.setVisibility(View.GONE);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same main-thread posting as the chips progress, applied to the general progress bar.
     */
    public void hideProgress()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgress.setVisibility(View.GONE);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same popup setup as initPopupWindow but anchored to the given button; the width is the
     * widest row from measureContentWidth, so every row view is built once here just to measure
     * it.
     */
    public MaterialPopupWindow initEditorPopupWindow(ImageButton anchor, BaseAdapter adapter) {
        MaterialPopupWindow popup = new MaterialPopupWindow(new ContextThemeWrapper(this, android.R.style.ThemeOverlay_Material_Light));
        popup.setModal(true);
        popup.setListSelector(getDrawable(R.drawable.popup_list_selector));
        popup.setAnimationStyle(android.R.style.Widget_Material_ListPopupWindow);
        popup.setAnchorView(anchor);
        popup.setHorizontalOffset(ViewUtils.dipToPixels(this, 12f));
        popup.setWidth(measureContentWidth(adapter));

        return popup;
    }

    /**
     * Builds a modal popup with the light Material overlay theme, anchored to the toolbar's menu
     * view, shifted 12dp horizontally and as wide as the widest adapter row.
     */
    public MaterialPopupWindow initPopupWindow(BaseAdapter adapter)
    {
        MaterialPopupWindow popup = new MaterialPopupWindow(new ContextThemeWrapper(this, android.R.style.ThemeOverlay_Material_Light));
        popup.setModal(true);
        popup.setListSelector(getDrawable(R.drawable.popup_list_selector));
        popup.setAnimationStyle(android.R.style.Widget_Material_ListPopupWindow);
        popup.setAnchorView(getMenuView());
        popup.setHorizontalOffset(ViewUtils.dipToPixels(this, 12f));
        popup.setWidth(measureContentWidth(adapter));

        return popup;
    }

    /**
     * Returns false when the animation preference is NONE or when this activity is a QuickReply,
     * so page switches jump instead of scrolling.
     */
    public boolean isAnimated()
    {
        boolean isAnimated = true;

        if(Preferences.sInstance.getAnimation() == Preferences.Animation.NONE) {
            isAnimated = false;
        }

        if(this instanceof QuickReply) {
            isAnimated = false;
        }

        return isAnimated;
    }

    public boolean isConversationsShowing() {
        return mMainViewPager.getCurrentItem() == CONVERSATIONS;
    }
    public boolean isThreadShowing() {
        return mMainViewPager.getCurrentItem() == THREAD;
    }
    /**
     * Billing sees each result first; only results it does not handle reach the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks every BackOverride in list order and keeps the last one whose shouldOverrideBack is
     * true: with [A wants, B not, C wants] C is chosen, and with [A wants, B not] A is. Nothing
     * happens while the pager is scrolling. Otherwise the chosen override, an open drawer, an open
     * popup, and the thread page (which posts OnBackPressed and returns to conversations) are
     * tried in that order before the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        BackOverride backOverride = null;

        for(BackOverride override : ((CopyOnWriteArrayList<BackOverride>) mBackOverrides))
        {
            if(!override.shouldOverrideBack()) {
                override = backOverride;
            }
            backOverride = override;
        }

        if(mPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
            if(backOverride != null) {
                backOverride.handleBackOverride();
            }
            else {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                else if(!closePopupWindow()) {

                    if(isThreadShowing()) {
                        EventBus.getDefault().post(new OnBackPressed());
                        displayConversations();
                    }
                    else {
                        // If the default back handling throws, the activity finishes instead.
                        try {
                            super.onBackPressed();
                        }
                        catch(Exception e) {
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {}

    @Override
    public void onBillingInitialized() {}

    /**
     * Only the set-as-default banner is handled: with messaging permission it asks the system to
     * make this package the default SMS app, posting a notification when nothing can handle that
     * request; without permission it requests the permission instead.
     */
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.set_as_default:
                if(PermissionsManager.sInstance.hasMessagingPermission(this))
                {
                    try {
                        String packageName = getPackageName();
                        Intent changeDefault = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                        changeDefault.putExtra("package", packageName);
                        startActivity(changeDefault);
                    }
                    catch(ActivityNotFoundException exception) {
                        EventBus.getDefault().post(new LocalNotification(getString(R.string.no_app_can_perform_this_action)));
                    }
                }
                else {
                    PermissionsManager.sInstance.requestMessagingPermission(this);
                }
                break;
        }
    }

    /**
     * The drawer toggle must also receive configuration changes to keep its icon in sync.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: views are injected before anything touches them, the default toolbar
     * background is saved before any recolouring, the title font hook runs after the action bar
     * title is set, and the launch intent is handled only once drawer, pager and chips are set up.
     * Billing availability is checked once here. The support dialog appears only when the OS
     * release string is exactly "6.0", so "6.0.1" does not trigger it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messager_container);
        ButterKnife.inject(this);

        // The TTS engine reports to onInit, which ignores the status; SwipeListener receives this
        // activity for both of its arguments.
        mTtsInstance                = new TextToSpeech(this, this);
        mSwipeListener              = new SwipeListener(this, this);
        mDefaultToolbarBackground   = mToolbar.getBackground();
        mLocalNotificationManager   = new LocalNotificationManager(this, mLocalNotification);

        mSetAsDefaultText.setOnClickListener(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.messages_title);
        setToolbarTitleFont();

        setupDrawer();
        setupViewPager();
        setupChips(mChips);
        setAppOverlaysToDefault();
        processIntentExtras(getIntent());
        mBillingProcessor =
                new BillingProcessor(this, DonateFragment.IN_APP_BILLING_KEY, this);
        mIsBillingAvailable = BillingProcessor.isIabServiceAvailable(this);

        if(Preferences.sInstance.showMarshmallowSupportDialog() && Build.VERSION.RELEASE.equals("6.0")) {
            showMarshmallowSupportDialog(this);
        }
    }

    /**
     * Releases the billing connection when one was made and shuts down text-to-speech before the
     * base teardown.
     */
    @Override
    public void onDestroy()
    {
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
        mTtsInstance.shutdown();
        super.onDestroy();
    }

    /**
     * EventBus delivers LocalNotification events to this method by its name while the activity is
     * registered; display is posted to the main thread and failures are logged rather than thrown.
     */
    public void onEvent(final LocalNotification notification)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mLocalNotificationManager.show(notification.message);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onInit(int status) {}

    /**
     * A new intent sent to the running activity goes through the same handling as the launch
     * intent in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntentExtras(intent);
    }

    /**
     * The drawer toggle sees every item first; home counts as handled here only on the thread
     * page, where it acts as back. On the conversations page home returns false even if the toggle
     * reacted to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        mActionBarDrawerToggle.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                if(isThreadShowing())
                {
                    onBackPressed();
                    handled = true;
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * The state is kept for onBackPressed's idle check and forwarded to the swipe listener.
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {
        mPagerScrollState = state;
        mSwipeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * The page setup is posted, so it runs after this callback returns. Conversations: swiping
     * off, default title and colours, drawer unlocked, keyboard pans the window. Thread: swiping
     * on so the page can be swiped away, drawer locked closed with its icon animated, keyboard
     * resizes the window.
     */
    @Override
    public void onPageSelected(final int position)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                switch (position) {
                    case CONVERSATIONS:
                        mMainViewPager.mAllowSwipe = false;
                        setTitleText(getString(R.string.messages_title), true);
                        setAppOverlaysToDefault();
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        animateDrawerToggleLock(false);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        AnalyticsManager.sInstance.sendScreenLoad(ConversationsFragment.class.getSimpleName());
                        break;

                    case THREAD:
                        mMainViewPager.mAllowSwipe = true;
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        animateDrawerToggleLock(true);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        AnalyticsManager.sInstance.sendScreenLoad(ThreadFragment.class.getSimpleName());
                        break;
                }
            }
        });
    }

    /**
     * Leaving the foreground clears mIsOpen, stops EventBus delivery until onResume registers
     * again, dismisses any message popup and pauses the default-app monitor.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsOpen = false;
        EventBus.getDefault().unregister(this);
        closePopupWindow();
        DefaultMessagingAppStatusManager.sInstance.onPause();
    }

    /**
     * Syncs the toggle icon with the drawer's state once the activity's state has been restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBarDrawerToggle.syncState();
    }

    /**
     * Only the donation product is handled: it is consumed at once so it can be bought again, and
     * a thank-you notification is posted. Other products and null details are ignored.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        if(transactionDetails != null && !TextUtils.isEmpty(transactionDetails.productId) && transactionDetails.productId.equals(DonateFragment.DONATION_PRODUCT_ID)) {
            mBillingProcessor.consumePurchase(DonateFragment.DONATION_PRODUCT_ID);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LocalNotification(getString(R.string.thank_you)));
                }
            });
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    /**
     * Every result, whatever the request code, is posted sticky as the permission names so later
     * subscribers still see it; the grant results themselves are not passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        EventBus.getDefault().postSticky(new PermissionsChanged(permissions));
    }

    /**
     * Mirrors onPause: sets mIsOpen, registers for events, resumes the default-app monitor,
     * refreshes config values and unread counts, and reloads owned purchases when billing was
     * available at creation.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mIsOpen = true;
        registerEventBus();
        DefaultMessagingAppStatusManager.sInstance.onResume();
        ConfigValuesManager.sInstance.update();
        UnreadManager.sInstance.updateUnread(this);

        if(mIsBillingAvailable && mBillingProcessor != null) {
            mBillingProcessor.loadOwnedPurchasesFromGoogle();
        }
    }
    /**
     * Each start reports the activity as open, refreshes the MMS gallery and re-checks the
     * EndlessJabber integration; onStop reports it closed again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MaterialMessagingApp.updateOpenMonitorOnResume(this);
        MmsGalleryManager.sInstance.refresh(this);
        initializeYappy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MaterialMessagingApp.updateOpenMonitorOnPause(this);
    }

    /**
     * Hides or shows the toolbar's private menu view through reflection; any failure, including a
     * null menu view, is printed and ignored.
     */
    public void overflowVisibility(boolean hidden)
    {
        try {
            Field menuView = Toolbar.class.getDeclaredField("mMenuView");
            menuView.setAccessible(true);
            ActionMenuView menu = (ActionMenuView) menuView.get(mToolbar);
            menu.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the plain toolbar when this app is the default messaging app and otherwise the
     * set-as-default prompt after its delay.
     */
    public void processToolbarLogic()
    {
        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.MessagingAppResult() {
            @Override
            public void isDefaultMessagingApp() {
                displayToolbar();}

            @Override
            public void isNotDefaultMessagingApp() {
                displayDefaultPrompt();
            }}, false);
    }

    /**
     * Marks the passed thread as a text send, stores the text and posts that same object sticky.
     */
    public void sendFromText(MessageThread message, String text)
    {
        message.type = MessageThread.Type.SEND_TO_WITH_TEXT;
        message.sendToMessage = text;
        EventBus.getDefault().postSticky(message);
    }

    /**
     * Like sendFromText but for an attachment: type, mime type, text and URI are set on the passed
     * thread before the sticky post.
     */
    public void sendFromUri(MessageThread message, Uri uri, String text, String mimeType)
    {
        message.type          = MessageThread.Type.SEND_TO_WITH_URI;
        message.sendToMime    = mimeType;
        message.sendToMessage = text;
        message.sendToUri     = uri;
        EventBus.getDefault().postSticky(message);
    }

    public void setAppOverlaysToDefault()
    {
        // Transitions back only when the toolbar background or either bar colour differs from the
        // defaults, so repeated calls do not restart the fade. A fade to the default counts as it.
        Drawable background = mToolbar.getBackground();
        if(background instanceof TransitionDrawable && ((TransitionDrawable) background).getDrawable(1) == mDefaultToolbarBackground) {
            background = mDefaultToolbarBackground;
        }
        if(!background.equals(mDefaultToolbarBackground) || getWindow().getStatusBarColor() != mColorPrimaryDark || getWindow().getNavigationBarColor() != mColorPrimaryDark)
        {
            // The title always returns to white, and the bar colours change only when overlay
            // theming is on; the toolbar fade below runs either way.
            mRawToolbarTextView.setTextColor(Color.WHITE);

            if(Preferences.sInstance.overlaysTheming()) {
                getWindow().setStatusBarColor(mColorPrimaryDark);
                getWindow().setNavigationBarColor(mColorPrimaryDark);
            }

            // The fade starts from whatever background is showing now, which may itself be a
            // transition, and ends at the saved default over 750 ms.
            Drawable[] arrayDrawable      = new Drawable[2];
            arrayDrawable[0]              = mToolbar.getBackground();
            arrayDrawable[1]              = mDefaultToolbarBackground;

            TransitionDrawable transition = new TransitionDrawable(arrayDrawable);
            mToolbar.setBackground(transition);
            transition.startTransition(750);
        }
    }

    /**
     * A colour of -1 leaves everything unchanged. Otherwise the title gets a colour chosen for
     * contrast with the thread colour, both bars get a shade darkened by 0.8 when theming is on,
     * and the toolbar fades from the saved default to the colour over 750 ms, starting from the
     * default even if another colour was showing.
     */
    public void setAppOverlaysToThreadColor(int color)
    {
        if(color == -1) {
            return;
        }

        mRawToolbarTextView.setTextColor(ViewUtils.getColorWithReasonableContrast(color));

        if(Preferences.sInstance.overlaysTheming()) {
            getWindow().setStatusBarColor(ViewUtils.darker(color, 0.8f));
            getWindow().setNavigationBarColor(ViewUtils.darker(color, 0.8f));
        }

        Drawable[] arrayDrawable = new Drawable[2];
        arrayDrawable[0]         = mDefaultToolbarBackground;
        arrayDrawable[1]         = new ColorDrawable(color);

        TransitionDrawable transition = new TransitionDrawable(arrayDrawable);
        mToolbar.setBackground(transition);
        transition.startTransition(750);
    }

    /**
     * Replaces ViewPager's private scroller with a FixedSpeedScroller built from the
     * animation-delay preference in milliseconds; any reflection failure silently keeps the stock
     * scroller.
     */
    public void setPagerSpeed()
    {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(mMainViewPager, new FixedSpeedScroller(Messager.this, new SmoothInterpolator(Preferences.sInstance.getAnimationDelay().milliseconds()), Preferences.sInstance.getAnimationDelay().milliseconds()));
        }
        catch(NoSuchFieldException | IllegalArgumentException | IllegalAccessException nsfe) {}
    }

    /**
     * Null or empty titles are ignored. Animated changes fade out over 200 ms, set the text and
     * fade back in; if starting the animation throws, the text is set directly when the view
     * exists.
     */
    public void setTitleText(final String newTitle, boolean animate)
    {
        if(!TextUtils.isEmpty(newTitle))
        {
            if(animate)
            {
                try {
                    AnimationUtils.fadeOut(mRawToolbarTextView, 200, new AnimationUtils.OnAnimationCompleteListener() {
                        @Override
                        public void animationComplete() {
                            mRawToolbarTextView.setText(newTitle);
                            AnimationUtils.fadeIn(mRawToolbarTextView, 200);
                        }
                    });
                }
                catch(Exception ee) {
                    ee.printStackTrace();
                    if(mRawToolbarTextView != null) {
                        mRawToolbarTextView.setText(newTitle);
                    }
                }
            }
            else if(mRawToolbarTextView != null){
                mRawToolbarTextView.setText(newTitle);
            }
        }
    }
    /**
     * Recipients are separated by commas and suggested from phone contacts, limited to mobile
     * numbers when the preference says so; the dropdown closes once a suggestion is picked.
     */
    public void setupChips(RecipientEditTextView chips)
    {
        chips.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        BaseRecipientAdapter adapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_PHONE, this);
        adapter.setShowMobileOnly(Preferences.sInstance.newMessageMobileOnly());
        chips.setAdapter(adapter);
        chips.dismissDropDownOnItemSelected(true);
    }

    /**
     * Posted to the main handler so background work may call it; view errors are printed and
     * ignored.
     */
    public void showChipsProgress()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mChipsProgress.setVisibility(View.VISIBLE);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the general progress bar on the main thread, with the same error handling as
     * showChipsProgress.
     */
    public void showProgress()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgress.setVisibility(View.VISIBLE);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears leftovers from the previous transformer, then installs the one named by the animation
     * preference. NONE still gets the default slide transformer, because isAnimated is what turns
     * the scrolling animation off. The true argument makes the pager draw its pages in reverse
     * order.
     */
    public void updateAnimation()
    {
        resetViewPagerChildrenAttributes();

        switch(Preferences.sInstance.getAnimation())
        {
            case SLIDE:
                mMainViewPager.setPageTransformer(true, new DefaultTransformer());
                break;

            case CUBE:
                mMainViewPager.setPageTransformer(true, new CubeOutTransformer());
                break;

            case ACCORDION:
                mMainViewPager.setPageTransformer(true, new AccordionTransformer());
                break;

            case ZOOM:
                mMainViewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
                break;

            case FLICK:
                mMainViewPager.setPageTransformer(true, new RotateDownTransformer());
                break;

            case ROTATE:
                mMainViewPager.setPageTransformer(true, new RotationPageTransformer(90));
                break;

            case BtoF:
                mMainViewPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
                break;

            case FtoB:
                mMainViewPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
                break;

            case TABLET:
                mMainViewPager.setPageTransformer(true, new TabletTransformer());
                break;

            case NONE:
                mMainViewPager.setPageTransformer(true, new DefaultTransformer());
                break;
        }
    }
}
