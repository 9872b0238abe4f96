/*
 * Renders one MMS message as a row of a conversation list and reacts to taps and long presses on
 * it. The constructor injects the row's views with ButterKnife, attaches click listeners to
 * whichever contact photos exist, and loads three bubble backgrounds for the app tint.
 * bindUpdatedData then shapes the row for the message currently held in mMessage (from
 * ThreadHolder). It also asks ThreadCache for the message parts and sender name; those answers
 * arrive in callbacks that fill the text and collage. A tap opens the first viewable attachment. A
 * long press either feeds multi-selection or opens a context popup whose item positions map to
 * view, copy, forward, save, share, lock and delete. Thread data, colors and selection state all
 * come from the owning ThreadFragment and its adapter.
 */
package com.project.materialmessaging.fragments.holders;

import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.VideoActivity;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.caches.ThreadCache.MmsMessage;
import com.project.materialmessaging.caches.ThreadCache.MmsMessage.MessageType;
import com.project.materialmessaging.caches.ThreadCache.MmsMessage.MmsBox;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.MaterialImageView;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.fragments.callbacks.MyPhotoClickListener;
import com.project.materialmessaging.fragments.callbacks.TheirPhotoClickListener;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.fragments.helpers.MmsViewProcessing;
import com.project.materialmessaging.listeners.MmsPartsListener;
import com.project.materialmessaging.listeners.SenderNameListener;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager.DefaultMessagingAppResult;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.managers.permissions.SaveMmsTask;
import com.project.materialmessaging.mms.MmsSendProcessor;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;
import com.project.materialmessaging.utils.MmsOverWifiUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ResourceUtils;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MmsHolder extends ThreadHolder {

    /**
     * The collage container, its four image slots and both multi-part sections are required views,
     * so every layout used with this holder must contain them.
     */
    @InjectView(R.id.collage_container) public LinearLayout mCollageContainer;
    @InjectView(R.id.mms_one) public MaterialImageView mmsOne;
    @InjectView(R.id.mms_two) public ImageView mmsTwo;
    @InjectView(R.id.mms_three) public ImageView mmsThree;
    @InjectView(R.id.mms_four) public ImageView mmsFour;
    @InjectView(R.id.multi_part_section) public LinearLayout mMultiPartSection;
    @InjectView(R.id.extended_multi_part_section) public LinearLayout mExtendedMultiPartSection;

    @InjectView(R.id.mms_text) public TextView mImageText;
    @InjectView(R.id.mms_lock) public ImageView mmsLock;
    @InjectView(R.id.mms_send_status_container) @Optional public RelativeLayout mmsStatusContainer;
    @InjectView(R.id.mms_me_image) @Optional public ImageView mmsMeImage;
    @InjectView(R.id.contactImage) @Optional public ImageView contactImage;
    @InjectView(R.id.mms_sender_name) @Optional public TextView mmsSenderName;
    @InjectView(R.id.mms_resend) @Optional public ImageView resend;
    @InjectView(R.id.mms_sent) @Optional public ImageView mmsSent;
    @InjectView(R.id.mms_sim_name) public TextView simName;
    @InjectView(R.id.mms_selection_switch) public ViewSwitcher mmsSelectedSwitcher;

    public Uri mCurrentlyLoadedUri = Uri.parse("");
    /**
     * Created at field initialization so both listeners already exist when the constructor
     * attaches them to itemView, before injection runs.
     */
    public OnMmsClickListener onMmsClickListener = new OnMmsClickListener();
    public OnLongClickListener onMmsLongClickListener = new OnLongClickListener();

    /**
     * Bound to the main looper, so runnables posted here (the rebind after moving to the outbox
     * and the delayed popup actions) touch views on the UI thread even when posted from a worker.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private MyPhotoClickListener mMyPhotoClickListener;
    private TheirPhotoClickListener mTheirPhotoClickListener;

    /**
     * The fragment supplies the thread, the adapter's selection and colour state, and the scroll
     * helper; the activity is the same fragment's activity, cast to Messager.
     */
    ThreadFragment mFragment;
    Messager mActivity;

    /**
     * Each view that can carry a bubble gets its own LayerDrawable, and updateBubbleColor tints
     * each one's shape_id layer on every bind.
     */
    private LayerDrawable bodyBackground;
    private LayerDrawable simNameBackground;
    private LayerDrawable senderNameBackground;

    public MmsHolder(final ThreadFragment threadFragment, final ViewGroup itemView) {
        super(threadFragment, itemView);

        mFragment = threadFragment;
        // The cast requires the fragment to be hosted by a Messager, and getActivity must not
        // return null at construction time.
        mActivity = (Messager) mFragment.getActivity();
        itemView.setOnClickListener(onMmsClickListener);
        itemView.setOnLongClickListener(onMmsLongClickListener);
        // Injection has to happen before the null checks below, because mmsMeImage and
        // contactImage are only filled here; a missing required view makes this call throw.
        ButterKnife.inject(this, itemView);

        // A photo listener exists only when the layout includes that photo, so
        // mTheirPhotoClickListener may stay null and updateTheirContactPhotoListener checks it.
        boolean hasMeContactPhoto = mmsMeImage != null;
        if (hasMeContactPhoto) {
            mMyPhotoClickListener = new MyPhotoClickListener(mActivity, mmsMeImage);
            mmsMeImage.setOnClickListener(mMyPhotoClickListener);
        }

        boolean hasTheirContactPhoto = contactImage != null;
        if (hasTheirContactPhoto) {
            mTheirPhotoClickListener = new TheirPhotoClickListener(mActivity, contactImage);
            contactImage.setOnClickListener(mTheirPhotoClickListener);
        }

        // All three backgrounds come from the same tint-specific bubble resource, which must be a
        // layer-list because the result is cast to LayerDrawable.
        switch (Preferences.sInstance.getAppTint()) {
            case DARK:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.dark_bubble_background);
                senderNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.dark_bubble_background);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.dark_bubble_background);
                break;
            case LIGHT:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.light_bubble_background);
                senderNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.light_bubble_background);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.light_bubble_background);
                break;
            case GRAY:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.gray_bubble_background);
                senderNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.gray_bubble_background);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.gray_bubble_background);
                break;
            case DARK_GRAY:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.dark_gray_bubble_background);
                senderNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.dark_gray_bubble_background);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.dark_gray_bubble_background);
                break;
            case LIGHT_GRAY:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.light_gray_bubble_background);
                senderNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.light_gray_bubble_background);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.light_gray_bubble_background);
                break;
        }

        // Gives the body and sender name their tint-based text colours before the first bind;
        // updateBubbleColor may later override them per message.
        updateTextColors();
    }

    /**
     * Re-applies every piece of row state for the current mMessage, so it runs on each bind of a
     * recycled row and again after setMessageInOutbox. Any exception, including a failed cast or a
     * missing view, is caught and logged to Crashlytics, leaving the row only partly updated
     * instead of crashing the list.
     */
    public void bindUpdatedData() {
        try {
            // The SIM label shows only on multi-SIM devices when the message carries a non-empty
            // SIM name; a null or empty name hides it.
            if (SimManager.sInstance.isMultiSim() && !TextUtils.isEmpty(mMessage.simName)) {
                simName.setVisibility(View.VISIBLE);
                simName.setText(mMessage.simName);
            } else {
                simName.setVisibility(View.GONE);
            }

            // These helpers read preferences and adapter state on every bind, so changes to avatar
            // size, contact colour or message width reach recycled rows.
            updatePhotoSize();
            updateStatusIconColorMask();
            updateTextMessageWidth();
            updateTheirContactPhotoListener();

            // The cast assumes the holder only ever receives MmsMessage instances; anything else
            // throws and lands in the catch below.
            MmsMessage mmsMessage = (MmsMessage) mMessage;

            // A row counts as selected only while multi-select is on and its content URI is in the
            // adapter's set. The switcher then shows child 1; otherwise child 0, which also resets
            // a recycled row that was selected before.
            boolean isSelected = mFragment.mAdapter.mMultiSelectEnabled &&
                    mFragment.mAdapter.mMultiSelectedMessageUris.contains(getMessageUri());
            int displayedChild = isSelected ? 1 : 0;
            mmsSelectedSwitcher.setDisplayedChild(displayedChild);

            // Incoming rows show the contact photo and a received-coloured bubble. Each outgoing
            // box shows the user's photo and sets the status icons: SENT shows the sent mark,
            // OUTBOX hides the status container, and FAILED shows the resend icon instead of the
            // sent mark.
            switch (mmsMessage.mmsBox) {
                case INBOX: {
                    updateContactImage();
                    mmsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);
                    updateBubbleColor(true);
                    break;
                }
                case SENT: {
                    updateMeImage();
                    mmsStatusContainer.setVisibility(View.VISIBLE);
                    mmsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);
                    mmsSent.setVisibility(View.VISIBLE);
                    resend.setVisibility(View.GONE);
                    updateBubbleColor(false);
                    break;
                }
                case OUTBOX: {
                    updateMeImage();
                    mmsStatusContainer.setVisibility(View.GONE);
                    mmsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);
                    mmsSent.setVisibility(View.GONE);
                    resend.setVisibility(View.GONE);
                    updateBubbleColor(false);
                    break;
                }
                case FAILED: {
                    updateMeImage();
                    mmsStatusContainer.setVisibility(View.VISIBLE);
                    mmsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);
                    mmsSent.setVisibility(View.GONE);
                    resend.setVisibility(View.VISIBLE);
                    updateBubbleColor(false);
                    break;
                }
            }

            // Only OUTGOING and INCOMING_RECEIVED messages get their text, collage and sender name
            // loaded; other types keep whatever content the row last showed.
            switch (mmsMessage.messageType) {
                case OUTGOING:
                case INCOMING_RECEIVED:
                    // Parts and sender name arrive through callbacks that may fire after the row
                    // has been rebound to another message; those of an earlier message are dropped.
                    final int boundId = mMessage.id;
                    // A text-only message hides the whole collage and only needs the text part
                    // from the fetched parts.
                    if (mmsMessage.isOnlyText) {
                        mCollageContainer.setVisibility(View.GONE);
                        // The text is written only when it differs, which avoids redundant
                        // relayout; a message without text clears the body.
                        ThreadCache.sInstance.getMmsParts(mActivity, mMessage.id,
                                new MmsPartsListener() {
                                    public void onMmsPartsRetrieved(ArrayList mmsParts) {
                                        // Stale-callback guard: if the row was rebound while the
                                        // parts loaded, mMessage.id no longer equals boundId and
                                        // nothing is written.
                                        if (mMessage.id != boundId) {
                                            return;
                                        }
                                        String text = MmsViewProcessing.getTextAttachment(mmsParts);
                                        String currentBody = mImageText.getText().toString();
                                        if (!currentBody.equals(text)) {
                                            mImageText.setText(text);
                                        }
                                    }
                                });
                    } else {
                        // For attachments the collage is shown before the parts arrive, so the
                        // slots keep their current drawables (or are blank while scrolling) until
                        // processCollageImages fills them.
                        mCollageContainer.setVisibility(View.VISIBLE);

                        // Clear the old images while the list is scrolling
                        if (!mFragment.mHideHelperScrollListener.isIdle()){
                            mmsOne.setImageDrawable(null);
                            mmsTwo.setImageDrawable(null);
                            mmsThree.setImageDrawable(null);
                            mmsFour.setImageDrawable(null);
                        }

                        // The same comparison avoids rewriting unchanged text; the multi-part
                        // check then drives both section views together, and the images are handed
                        // off with the current mMessage.
                        ThreadCache.sInstance.getMmsParts(mActivity, mMessage.id,
                                new MmsPartsListener() {
                                    public void onMmsPartsRetrieved(ArrayList mmsParts) {
                                        if (mMessage.id != boundId) {
                                            return;
                                        }
                                        String text = MmsViewProcessing.getTextAttachment(mmsParts);
                                        String currentBody = mImageText.getText().toString();
                                        if (!currentBody.equals(text)) {
                                            mImageText.setText(text);
                                        }

                                        // Both multi-part sections share one visibility: VISIBLE
                                        // when MmsViewProcessing reports a multi-part message,
                                        // GONE otherwise.
                                        int multiPartVisibility = MmsViewProcessing.isMultiPart(mmsParts) ? View.VISIBLE : View.GONE;
                                        mMultiPartSection.setVisibility(multiPartVisibility);
                                        mExtendedMultiPartSection.setVisibility(multiPartVisibility);

                                        MmsViewProcessing.processCollageImages(mActivity, mmsOne, mmsTwo, mmsThree, mmsFour, mmsParts, mFragment, mMessage);
                                    }
                                });
                    }

                    // Sender names only matter for incoming messages in group threads; in a
                    // one-to-one thread the label is hidden and no lookup is made.
                    if (mmsMessage.messageType == MessageType.INCOMING_RECEIVED) {
                        if (!mFragment.mThread.isGroup()) {
                            mmsSenderName.setVisibility(View.GONE);
                        } else {
                            mmsSenderName.setVisibility(View.VISIBLE);
                            ThreadCache.sInstance.getSenderName(mActivity, mMessage.id, new SenderNameListener() {
                                public void onSenderNameRetrieved(String sender) {
                                    if (mMessage.id != boundId) {
                                        return;
                                    }
                                    // The sender is formatted into the sent_by string, which must
                                    // therefore contain exactly one string placeholder.
                                    mmsSenderName.setText(String.format(mActivity.getString(R.string.sent_by), sender));
                                }
                            });
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Picks a text colour from the app tint alone: black on the light, gray and light-gray tints,
     * white on dark and dark-gray. The optional sender name follows the body.
     */
    private void updateTextColors() {
        switch (Preferences.sInstance.getAppTint()) {
            case LIGHT:
            case GRAY:
            case LIGHT_GRAY:
                mImageText.setTextColor(Color.BLACK);
                mImageText.setLinkTextColor(Color.BLACK);
                if (mmsSenderName != null) {
                    mmsSenderName.setTextColor(Color.BLACK);
                    mmsSenderName.setLinkTextColor(Color.BLACK);
                }
                break;
            case DARK:
            case DARK_GRAY:
                mImageText.setTextColor(Color.WHITE);
                mImageText.setLinkTextColor(Color.WHITE);
                if (mmsSenderName != null) {
                    mmsSenderName.setTextColor(Color.WHITE);
                    mmsSenderName.setLinkTextColor(Color.WHITE);
                }
                break;
        }
    }

    /**
     * With bubbles off for this thread, every background is removed and tint-based text colours
     * return. With bubbles on, the backgrounds are attached and then either tinted with the
     * contact colour (received messages in threads whose contact colour is not the default) or
     * cleared. Clearing matters because the drawables are reused across binds, so a recycled row
     * would otherwise keep a previous message's tint.
     */
    private void updateBubbleColor(boolean isReceived) {
        if (!Preferences.sInstance.getBubblesEnabled(mFragment.mThread.id)) {
            mImageText.setBackground(null);
            simName.setBackground(null);
            setSenderNameBackground(null);
            updateTextColors();
        } else {
            mImageText.setBackground(bodyBackground);
            simName.setBackground(simNameBackground);
            setSenderNameBackground(senderNameBackground);

            if (isReceived && !Preferences.sInstance.isContactColorDefault(mFragment.mThread.id)) {
                // The adapter's mContactColor is passed to Drawable.setColorFilter with one
                // argument, so it is a ColorFilter. Every bubble drawable needs a layer with id
                // shape_id; otherwise findDrawableByLayerId returns null and the call throws.
                bodyBackground.findDrawableByLayerId(R.id.shape_id).setColorFilter(mFragment.mAdapter.mContactColor);
                simNameBackground.findDrawableByLayerId(R.id.shape_id).setColorFilter(mFragment.mAdapter.mContactColor);
                senderNameBackground.findDrawableByLayerId(R.id.shape_id).setColorFilter(mFragment.mAdapter.mContactColor);

                // Text colour comes from the thread's stored contact colour and is passed through
                // getColorWithReasonableContrast before it is applied to the body and sender name.
                int contactColor = Preferences.sInstance.getContactColor(mFragment.mThread.id, false);
                contactColor = ViewUtils.getColorWithReasonableContrast(contactColor);

                mImageText.setTextColor(contactColor);
                mImageText.setLinkTextColor(contactColor);
                setSenderNameTextColor(contactColor);
            } else {
                // Sent messages and default-coloured threads go back to the drawable's own colour,
                // with black or white text chosen from the tint as in updateTextColors.
                bodyBackground.findDrawableByLayerId(R.id.shape_id).clearColorFilter();
                simNameBackground.findDrawableByLayerId(R.id.shape_id).clearColorFilter();
                senderNameBackground.findDrawableByLayerId(R.id.shape_id).clearColorFilter();

                switch (Preferences.sInstance.getAppTint()) {
                    case LIGHT:
                    case GRAY:
                    case LIGHT_GRAY: {
                        mImageText.setTextColor(Color.BLACK);
                        mImageText.setLinkTextColor(Color.BLACK);
                        setSenderNameTextColor(Color.BLACK);
                        break;
                    }
                    case DARK:
                    case DARK_GRAY: {
                        mImageText.setTextColor(Color.WHITE);
                        mImageText.setLinkTextColor(Color.WHITE);
                        setSenderNameTextColor(Color.WHITE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The drawable is compared by reference, so setImageDrawable runs only when the thread's
     * conversation image object has changed; this avoids a redundant redraw on every bind.
     */
    public void updateContactImage() {
        if (contactImage != null && contactImage.getDrawable() != mFragment.mThread.conversationImage) {
            contactImage.setImageDrawable(mFragment.mThread.conversationImage);
        }
    }

    /**
     * Same reference check against the cached profile image, skipped entirely when the layout has
     * no me image.
     */
    public void updateMeImage() {
        if (mmsMeImage != null && mmsMeImage.getDrawable() != ContactsCache.sInstance.mProfileImage) {
            mmsMeImage.setImageDrawable(ContactsCache.sInstance.mProfileImage);
        }
    }

    /**
     * Null-safe wrapper, because layouts without a sender name label leave mmsSenderName null.
     */
    private void setSenderNameBackground(Drawable drawable) {
        if(mmsSenderName != null) {
            mmsSenderName.setBackground(drawable);
        }
    }

    private void setSenderNameTextColor(int color) {
        if (mmsSenderName != null) {
            mmsSenderName.setTextColor(color);
        }
    }

    /**
     * Sizes the selection switcher from the avatar preference: mRegularPhotoSize for NORMAL,
     * mLargePhotoSize for LARGE (both from ThreadHolder), and 0 by 0 for DISABLED, which takes it
     * out of the layout.
     */
    private void updatePhotoSize() {
        ViewGroup.LayoutParams params = mmsSelectedSwitcher.getLayoutParams();
        switch (Preferences.sInstance.conversationAvatar()) {
            case NORMAL: {
                params.width = mRegularPhotoSize;
                params.height = mRegularPhotoSize;
                break;
            }
            case LARGE: {
                params.width = mLargePhotoSize;
                params.height = mLargePhotoSize;
                break;
            }
            case DISABLED: {
                params.width = 0;
                params.height = 0;
                break;
            }
        }
        mmsSelectedSwitcher.setLayoutParams(params);
    }

    /**
     * Each icon is refiltered only when its current ColorFilter is not the adapter's filter
     * object, compared by reference. The sent and resend icons are optional, but the lock icon is
     * required and is not null-checked.
     */
    private void updateStatusIconColorMask() {
        if (mmsSent != null && mmsSent.getColorFilter() != mFragment.mAdapter.mContactColor) {
            mmsSent.setColorFilter(mFragment.mAdapter.mContactColor);
        }

        if (mmsLock.getColorFilter() != mFragment.mAdapter.mContactColor) {
            mmsLock.setColorFilter(mFragment.mAdapter.mContactColor);
        }

        if (resend != null && resend.getColorFilter() != mFragment.mAdapter.mContactColor) {
            resend.setColorFilter(mFragment.mAdapter.mContactColor);
        }
    }

    /**
     * Caps the body width at 1000 dp when full-width messages are enabled and 200 dp otherwise,
     * converted to pixels by ViewUtils.dipToPixels.
     */
    private void updateTextMessageWidth() {
        if (Preferences.sInstance.fullWidthMessages()) {
            mImageText.setMaxWidth(ViewUtils.dipToPixels(mActivity, 1000.0F));
        } else {
            mImageText.setMaxWidth(ViewUtils.dipToPixels(mActivity, 200.0F));
        }
    }

    /**
     * Gives the contact-photo listener the current thread's contacts on every bind, so a tap on a
     * recycled row acts on the right contacts.
     */
    private void updateTheirContactPhotoListener() {
        if(mTheirPhotoClickListener != null) {
            mTheirPhotoClickListener.updateContacts(mFragment.mThread.contacts);
        }
    }

    public Uri getMessageUri() {
        return ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mMessage.id);
    }

    /**
     * Returns true in every case, so the long press is consumed and no click follows it.
     */
    private class OnLongClickListener implements View.OnLongClickListener {

        public boolean onLongClick(View view) {
            // If another action menu or multi-selection is active, process new selection
            if (mFragment.mAdapter.mCurrentActionMenu != null || mFragment.mAdapter.mMultiSelectEnabled) {
                mFragment.mAdapter.processMultiSelection(getMessageUri());
                return true;
            }

            showMmsOptions();

            return true;
        }
    }

    /**
     * Reads the box from the cached message, so the result reflects the last loaded state rather
     * than the provider row.
     */
    public boolean isInbox() {
        return ((MmsMessage) mMessage).mmsBox == MmsBox.INBOX;
    }

    /**
     * Moves the provider row to the outbox, then rebinds one second later. In the resend path this
     * runs on the executor thread, so the rebind is posted to the main-looper handler instead of
     * touching views directly.
     */
    public void setMessageInOutbox() {
        ContentValues values = new ContentValues();
        values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_OUTBOX);
        SqliteWrapper.update(mActivity, mActivity.getContentResolver(), getMessageUri(), values, null, null);

        mHandler.postDelayed(new Runnable() {
            public void run() {
                bindUpdatedData();
            }
        }, 1000);
    }

    /**
     * Marks the row selected before any menu opens. FAILED messages get the adapter's
     * resend/delete dialog; every other box loads the parts first, because the menu entries depend
     * on the attachment kind and on the lock state.
     */
    final void showMmsOptions() {
        setSelected();

        switch (((MmsMessage) mMessage).mmsBox) {
            case FAILED: {
                mFragment.mAdapter.showResendDeleteDialog(this, viewGroup,
                        new Runnable() {
                            public void run() {
                                final Runnable runnable = new Runnable(){
                                    public void run() {
                                        // The resend runs on the shared executor: first the row is
                                        // moved to the outbox, then MmsSendProcessor sends it. It
                                        // asks for the MMS network capability when
                                        // tMobileMmsOverWifi is true and for INTERNET otherwise.
                                        // Any exception marks the message failed again through
                                        // MessageManager.
                                        setMessageInOutbox();
                                        try {
                                            MmsSendProcessor processor = new MmsSendProcessor(mActivity, getMessageUri(), mFragment.mThread.id);
                                            processor.run(MmsOverWifiUtils.tMobileMmsOverWifi()
                                                    ? NetworkCapabilities.NET_CAPABILITY_MMS : NetworkCapabilities.NET_CAPABILITY_INTERNET);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            MessageManager.processMmsFailedToSend(mActivity, getMessageUri(), mFragment.mThread.id);
                                        }
                                    }
                                };
                                ExecutorManager.mExecutor.execute(runnable);
                            }
                        },
                        new Runnable() {
                            public void run() {
                                delete();
                            }
                        });
                break;
            }
            default: {
                ThreadCache.sInstance.getMmsParts(mActivity, mMessage.id,
                        new MmsPartsListener() {
                            public void onMmsPartsRetrieved(final ArrayList list) {
                                final boolean onlyText = MmsViewProcessing.isOnlyText(list);
                                final boolean multiPart = MmsViewProcessing.isMultiPart(list);
                                // Three flags select one of six string arrays. Multi-part messages
                                // ignore onlyText; for example, a locked text-only message uses
                                // resend_options_in_locked_only_text. The switch below decides by
                                // position and not by lock state, so each locked array must keep
                                // the same order as its unlocked partner.
                                String[] arrayOfContextActions = multiPart ?
                                        (mMessage.lock ? mActivity.getResources().getStringArray(R.array.resend_options_locked_quad) : mActivity.getResources().getStringArray(R.array.resend_options_quad)) :
                                        (mMessage.lock ?
                                                (onlyText ? mActivity.getResources().getStringArray(R.array.resend_options_in_locked_only_text) : mActivity.getResources().getStringArray(R.array.resend_options_locked)) :
                                                (onlyText ? mActivity.getResources().getStringArray(R.array.message_long_click_items_only_text) : mActivity.getResources().getStringArray(R.array.resend_options_in)));

                                // The popup is kept on the activity so the delayed item runnable
                                // dismisses the same popup that was shown.
                                final ArrayAdapter optionsAdapter = ArrayAdapterBuilder.createFromResource(mActivity, arrayOfContextActions, R.layout.small_popup_textview);
                                mActivity.messageContextPopup = mActivity.initPopupWindow(optionsAdapter);
                                mActivity.messageContextPopup.setAdapter(optionsAdapter);
                                // Dismissal, whether by item choice or by tapping outside, undoes
                                // the setSelected call made when the menu opened.
                                mActivity.messageContextPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    public void onDismiss() {
                                        setUnselected();
                                    }
                                });
                                mActivity.messageContextPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView parent, final View view, final int position, long id) {
                                        // The chosen action runs 250 ms later on the main handler,
                                        // and the popup is dismissed inside that runnable rather
                                        // than on the click itself.
                                        mHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                mActivity.messageContextPopup.dismiss();
                                                if (multiPart) {
                                                    // [View MMS, Copy, Save, Lock, Delete]
                                                    switch (position) {
                                                        case 0:
                                                            viewMms(list);
                                                            break;
                                                        case 1:
                                                            copy(list);
                                                            break;
                                                        case 2:
                                                            save(list);
                                                            break;
                                                        case 3:
                                                            lock();
                                                            break;
                                                        case 4:
                                                            delete();
                                                            break;
                                                    }
                                                } else if (onlyText) {
                                                    // [Copy, Forward, Lock, Delete]
                                                    switch (position) {
                                                        case 0:
                                                            copy(list);
                                                            break;
                                                        case 1:
                                                            forward(list);
                                                            break;
                                                        case 2:
                                                            lock();
                                                            break;
                                                        case 3:
                                                            delete();
                                                            break;
                                                    }
                                                } else {
                                                    // Single-attachment messages: [View MMS, Copy,
                                                    // Forward, Save, Share, Lock, Delete]
                                                    switch (position) {
                                                        case 0:
                                                            viewMms(list);
                                                            break;
                                                        case 1:
                                                            copy(list);
                                                            break;
                                                        case 2:
                                                            forward(list);
                                                            break;
                                                        case 3:
                                                            save(list);
                                                            break;
                                                        case 4:
                                                            share(list);
                                                            break;
                                                        case 5:
                                                            lock();
                                                            break;
                                                        case 6:
                                                            delete();
                                                            break;
                                                    }
                                                }
                                            }
                                        }, 250);
                                    }
                                });
                                mActivity.messageContextPopup.show();
                            }
                        });
                break;
            }
        }
    }

    /**
     * A plain tap first serves multi-selection, then closes an open action menu, and only
     * otherwise opens the message's attachment.
     */
    private class OnMmsClickListener implements View.OnClickListener {

        public void onClick(View view) {
            // Toggle the selection while multi-select is active
            if (mFragment.mAdapter.mMultiSelectEnabled) {
                mFragment.mAdapter.processMultiSelection(getMessageUri());
                return;
            }

            // Don't do anything else when another action menu is displayed
            if (mFragment.mAdapter.mCurrentActionMenu != null) {
                mFragment.mAdapter.removeActionMenu(mFragment.mAdapter.mCurrentActionMenu, true);
                return;
            }

            // Parts are fetched from ThreadCache each time, and viewMms runs in the callback once
            // they arrive.
            ThreadCache.sInstance.getMmsParts(mActivity, mMessage.id,
                    new MmsPartsListener() {
                        public void onMmsPartsRetrieved(ArrayList list) {
                            viewMms(list);
                        }
                    });
        }
    }

    /**
     * Opens only the first kind found, checked in the order image, video, audio, contact; for
     * example, a message with both an image and audio opens only the image viewer. A text-only
     * message does nothing.
     */
    final void viewMms(ArrayList list) {
        if (MmsViewProcessing.attachmentsContainsImage(list)) {
            mFragment.mHideHelperScrollListener.processNeedToShow(true);
            ViewUtils.openImageViewer(mActivity, mFragment.mThread.id, MmsViewProcessing.getImagePartUri(list));
        } else if (MmsViewProcessing.attachmentsContainsVideo(list)) {
            Uri uri = MmsViewProcessing.getVideoPartUri(list);
            Intent intent = new Intent(mActivity, VideoActivity.class);
            // The video URI travels to VideoActivity under the VIDEO_URI extra key, which that
            // activity must read with the same name.
            intent.putExtra("VIDEO_URI", uri);
            mActivity.startActivity(intent);
        } else if (MmsViewProcessing.attachmentsContainsAudio(list)) {
            Uri uri = MmsViewProcessing.getAudioPartUri(list);
            String mimeType = MmsViewProcessing.getAudioPartMime(list);
            ResourceUtils.viewUri(mActivity, uri, mimeType);
        } else if (MmsViewProcessing.attachmentsContainsContact(list)) {
            ResourceUtils.processVCard(mActivity, list);
        }
    }

    /**
     * Only the text part is copied, through the app's clipboard. A message with no text, or an
     * empty one, copies nothing and posts a nothing_to_copy notification on the EventBus instead.
     */
    final void copy(ArrayList list) {
        String textMessage = MmsViewProcessing.getTextAttachment(list);
        if (!TextUtils.isEmpty(textMessage)) {
            ClipData clip = ClipData.newPlainText(mActivity.getString(R.string.copied_message), textMessage);
            MaterialMessagingApp.getClipboard().setPrimaryClip(clip);
            EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.message_copied)));
        } else {
            EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.nothing_to_copy)));
        }
    }

    /**
     * Runs only through the callback of the default-app check. Multi-part messages are not
     * forwarded. Otherwise the first attachment found, in the order image, video, audio, contact,
     * is sent into a new MessageThread together with the text part; a message with no such
     * attachment forwards its text, and only when that text is non-empty.
     */
    final void forward(final ArrayList list) {
        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppResult() {
                    public void isDefaultMessagingApp() {
                        mActivity.clearTitleText(false);

                        if (MmsViewProcessing.isMultiPart(list)) {
                            return;
                        } else {
                            boolean containsImage = MmsViewProcessing.attachmentsContainsImage(list);
                            if (containsImage) {
                                Uri uri = MmsViewProcessing.getImagePartUri(list);
                                String textMessage = MmsViewProcessing.getTextAttachment(list);
                                String mimeType = MmsViewProcessing.getImagePartMime(list);
                                mActivity.sendFromUri(new MessageThread(), uri, textMessage, mimeType);
                                return;
                            } else {
                                boolean containsVideo = MmsViewProcessing.attachmentsContainsVideo(list);
                                if (containsVideo) {
                                    Uri uri = MmsViewProcessing.getVideoPartUri(list);
                                    String textMessage = MmsViewProcessing.getTextAttachment(list);
                                    String mimeType = MmsViewProcessing.getVideoPartMime(list);
                                    mActivity.sendFromUri(new MessageThread(), uri, textMessage, mimeType);
                                    return;
                                } else {
                                    boolean containsAudio = MmsViewProcessing.attachmentsContainsAudio(list);
                                    if (containsAudio) {
                                        Uri uri = MmsViewProcessing.getAudioPartUri(list);
                                        String textMessage = MmsViewProcessing.getTextAttachment(list);
                                        String mimeType = MmsViewProcessing.getAudioPartMime(list);
                                        mActivity.sendFromUri(new MessageThread(), uri, textMessage, mimeType);
                                        return;
                                    } else {
                                        boolean containsContact = MmsViewProcessing.attachmentsContainsContact(list);
                                        if (containsContact) {
                                            Uri uri = MmsViewProcessing.getContactPartUri(list);
                                            String textMessage = MmsViewProcessing.getTextAttachment(list);
                                            // Contact cards are forwarded with a fixed MIME type
                                            // rather than one read from the part.
                                            String mimeType = "text/vcard";
                                            mActivity.sendFromUri(new MessageThread(), uri, textMessage, mimeType);
                                            return;
                                        } else {
                                            String textMessage = MmsViewProcessing.getTextAttachment(list);
                                            if (!TextUtils.isEmpty(textMessage)) {
                                                mActivity.sendFromText(new MessageThread(), textMessage);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                true);

    }

    /**
     * The checks are independent ifs, not else-ifs, so each attachment kind present starts its own
     * ACTION_SEND chooser, carrying the part's URI and MIME type.
     */
    final void share(ArrayList list) {
        if (MmsViewProcessing.attachmentsContainsImage(list)) {
            Intent shareMe = new Intent();
            shareMe.setAction(Intent.ACTION_SEND);
            shareMe.putExtra(Intent.EXTRA_STREAM, MmsViewProcessing.getImagePartUri(list));
            shareMe.setType(MmsViewProcessing.getImagePartMime(list));
            mActivity.startActivity(Intent.createChooser(shareMe, mActivity.getText(R.string.share_via)));
        }

        if (MmsViewProcessing.attachmentsContainsVideo(list)) {
            Intent shareMe = new Intent();
            shareMe.setAction(Intent.ACTION_SEND);
            shareMe.putExtra(Intent.EXTRA_STREAM, MmsViewProcessing.getVideoPartUri(list));
            shareMe.setType(MmsViewProcessing.getVideoPartMime(list));
            mActivity.startActivity(Intent.createChooser(shareMe, mActivity.getText(R.string.share_via)));
        }

        if (MmsViewProcessing.attachmentsContainsAudio(list)) {
            Intent shareMe = new Intent();
            shareMe.setAction(Intent.ACTION_SEND);
            shareMe.putExtra(Intent.EXTRA_STREAM, MmsViewProcessing.getAudioPartUri(list));
            shareMe.setType(MmsViewProcessing.getAudioPartMime(list));
            mActivity.startActivity(Intent.createChooser(shareMe, mActivity.getText(R.string.share_via)));
        }

        if (MmsViewProcessing.attachmentsContainsContact(list)) {
            Intent shareMe = new Intent();
            shareMe.setAction(Intent.ACTION_SEND);
            shareMe.putExtra(Intent.EXTRA_STREAM, MmsViewProcessing.getContactPartUri(list));
            shareMe.setType("text/x-vcard");
            mActivity.startActivity(Intent.createChooser(shareMe, mActivity.getText(R.string.share_via)));
        }
    }

    /**
     * Saves right away when write access to external storage is granted; otherwise the permission
     * is requested and the parts are handed to a SaveMmsTask together with that request.
     */
    final void save(ArrayList list) {
        if (PermissionsManager.sInstance.hasExternalStorageWrite(mActivity)) {
            ResourceUtils.processMmsAttachmentSave(mActivity, list);
        } else {
            PermissionsManager.sInstance.requestExternalStorageWrite(mActivity, new SaveMmsTask(list));
        }
    }

    /**
     * Runs only through the default-app check callback; the adapter's processLock receives both
     * the message URI and the cached message.
     */
    final void lock() {
        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppResult() {
                    public void isDefaultMessagingApp() {
                        mFragment.mAdapter.processLock(getMessageUri(), mMessage);
                    }
                },
                true);
    }

    /**
     * Sets isOnlyText on the executor thread. Only the cached message object is changed, never the
     * provider row, and mMessage is read when the runnable runs, not when this method is called.
     */
    final void fixWrongIsOnlyTextFlag(final boolean containsOnlyText) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((MmsMessage) mMessage).isOnlyText = containsOnlyText;
            }
        };
        ExecutorManager.mExecutor.execute(runnable);

    }
}
