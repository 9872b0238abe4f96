/*
 * Renders one SMS row in a conversation and handles taps and long presses on it. The constructor
 * wires the click listeners, binds the views and loads bubble backgrounds for the app tint.
 * bindUpdatedData then redraws the row for the current message, choosing photo, status icons and
 * bubble color by the message's box. Message actions (speak, resend, copy, forward, lock, delete)
 * come from a popup kept on the activity, or, for failed messages, from a resend/delete dialog.
 * The fragment's adapter holds the shared state behind both drawing and clicks: the multi-select
 * set, the contact color filter and the open action menu.
 */
package com.project.materialmessaging.fragments.holders;

import android.content.ClipData;
import android.content.ContentUris;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.project.materialmessaging.MaterialMessagingApp;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.caches.ThreadCache.SmsMessage;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.fragments.callbacks.MyPhotoClickListener;
import com.project.materialmessaging.fragments.callbacks.TheirPhotoClickListener;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.mms.statics.Telephony.Sms;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;
import com.project.materialmessaging.utils.Emoji;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * Members not declared here, such as mMessage, viewGroup, the photo sizes and setSelected, come
 * from ThreadHolder; mMessage is cast to SmsMessage throughout, so it must hold one.
 */
public class SmsHolder extends ThreadHolder {

    @InjectView(R.id.status_container)
    @Optional
    public RelativeLayout statusContainer;

    @InjectView(R.id.message_image)
    @Optional
    public ImageView contactImage;

    @InjectView(R.id.sms_sent)
    @Optional
    public ImageView smsSent;

    @InjectView(R.id.sms_read)
    @Optional
    public ImageView smsRead;

    @InjectView(R.id.sms_resend)
    @Optional
    public ImageView smsResend;

    @InjectView(R.id.message_me_image)
    @Optional
    public ImageView smsMeImage;

    @InjectView(R.id.message_text)
    public TextView body;

    @InjectView(R.id.sms_lock)
    public ImageView smsLock;

    @InjectView(R.id.selected_switcher)
    public ViewSwitcher smsSelectedSwitcher;

    @InjectView(R.id.sim_card)
    public TextView simName;

    /**
     * Layered bubble backgrounds picked by app tint in the constructor; their
     * in_message_background layer is tinted or cleared on every bind.
     */
    private LayerDrawable bodyBackground;
    private LayerDrawable simNameBackground;

    /**
     * Field initializers run before the constructor body, so both listeners already exist when the
     * constructor attaches them to the container.
     */
    public SmsHolder.OnSmsClickListener onSmsClickListener = new SmsHolder.OnSmsClickListener(this);
    public SmsHolder.OnLongClickListener onSmsLongClickListener = new SmsHolder.OnLongClickListener(this);

    /**
     * Main-thread handler for the delayed menu actions and the delayed resend, so their bodies run
     * on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    ThreadFragment mFragment;
    Messager mActivity;

    /**
     * Each listener is set only when its photo view exists in the layout, so either may stay null.
     */
    private MyPhotoClickListener mMyPhotoClickListener;
    private TheirPhotoClickListener mTheirPhotoClickListener;

    public SmsHolder(ThreadFragment fragment, ViewGroup container) {
        super(fragment, container);

        mFragment = fragment;
        mActivity = ((Messager)mFragment.getActivity());

        // Listeners go on the row container itself, so a tap anywhere on the row reaches them.
        container.setOnClickListener(onSmsClickListener);
        container.setOnLongClickListener(onSmsLongClickListener);

        // Must run before the null checks, the theme setup and updateTextColors below, which all
        // read the injected fields.
        ButterKnife.inject(this, container);

        if (smsMeImage != null) {
            mMyPhotoClickListener = new MyPhotoClickListener(mActivity, smsMeImage);
            smsMeImage.setOnClickListener(mMyPhotoClickListener);
        }

        if (contactImage != null) {
            mTheirPhotoClickListener = new TheirPhotoClickListener(mActivity, contactImage);
            contactImage.setOnClickListener(mTheirPhotoClickListener);
        }

        // Each tint loads its resource with two separate getDrawable calls, one for the body and
        // one for the SIM label; a tint not listed here leaves both backgrounds null.
        switch (Preferences.sInstance.getAppTint()) {
            case LIGHT:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background);
                break;
            case DARK:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_dark);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_dark);
                break;
            case GRAY:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_bright);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_bright);
                break;
            case LIGHT_GRAY:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_light);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_light);
                break;
            case DARK_GRAY:
                bodyBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_night);
                simNameBackground = (LayerDrawable) mActivity.getDrawable(R.drawable.received_message_background_night);
                break;
        }

        // Sets theme text colors up front; bindUpdatedData may override them for each message.
        updateTextColors();
    }



    /**
     * Marks the row selected, then shows either the failed-message dialog or the general options
     * popup; the popup's dismiss listener undoes the selection.
     */
    final void showSmsOptions() {
        setSelected();

        switch (((SmsMessage)mMessage).smsBox) {
            case FAILED:
                // The first runnable retries the existing message through the fragment, after the
                // default-app check; the second deletes it.
                mFragment.mAdapter.showResendDeleteDialog(this, viewGroup, new Runnable() {
                    @Override
                    public void run() {
                        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(
                                new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
                                    @Override
                                    public void isDefaultMessagingApp() {
                                        mFragment.retrySendMessage((SmsMessage) mMessage);
                                    }
                                }, true);
                    }
                }, new Runnable() { @Override public void run() { delete(); } });
                break;
            default:
                // A locked message gets the locked variant of the menu array.
                ArrayAdapter smsOptionsAdapter = ArrayAdapterBuilder.createFromResource(
                        mActivity, (mMessage.lock ? R.array.message_context_menu_locked : R.array.message_context_menu), R.layout.spinner_item);

                // The popup is stored on the activity, and the item listener below reads that
                // field again when its delayed runnable runs.
                mActivity.messageContextPopup = mActivity.initPopupWindow(smsOptionsAdapter);
                mActivity.messageContextPopup.setAdapter(smsOptionsAdapter);
                mActivity.messageContextPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setUnselected();
                    }
                });

                // Rows are matched by position only, so these constants must follow the order of
                // the entries in the menu array.
                mActivity.messageContextPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    private static final int VOICE = 0;
                    private static final int RESEND = 1;
                    private static final int COPY = 2;
                    private static final int FORWARD = 3;
                    private static final int LOCK = 4;
                    private static final int DELETE = 5;

                    @Override
                    public void onItemClick(AdapterView parent, View view, final int position, long id) {
                        // Dismissal and the chosen action both run 250 ms after the tap, on the
                        // main thread; dismissing fires onDismiss, which clears the row's
                        // selection.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.messageContextPopup.dismiss();

                                switch (position) {
                                    case VOICE:
                                        // QUEUE_ADD appends to anything already being spoken
                                        // instead of cutting it off.
                                        mActivity.mTtsInstance.speak(mMessage.getSmsMessage(), TextToSpeech.QUEUE_ADD, null);
                                        break;

                                    case RESEND:
                                        // Sends a fresh SMS with the same body to the thread's
                                        // number and name, unlike the failed-message path, which
                                        // retries the stored message.
                                        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(
                                                new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
                                                    @Override
                                                    public void isDefaultMessagingApp() {
                                                        MessageManager.sendSms(mActivity,
                                                                mFragment.mThread.id,
                                                                mMessage.getSmsMessage(),
                                                                mFragment.mThread.getSmsPhoneNumber(),
                                                                mFragment.mThread.name);

                                                        EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.notification_resent)));
                                                    }
                                                }, true);
                                        break;

                                    case COPY:
                                        // Plain-text clip labelled with the clipboard_text string;
                                        // a notice is posted on the event bus afterwards.
                                        ClipData clip = ClipData.newPlainText(mActivity.getString(R.string.clipboard_text), mMessage.getSmsMessage());
                                        MaterialMessagingApp.getClipboard().setPrimaryClip(clip);

                                        EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.notification_copied)));
                                        break;

                                    case FORWARD:
                                        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(
                                                new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
                                                    @Override
                                                    public void isDefaultMessagingApp() {
                                                        // Opens a compose view for a new, empty thread
                                                        // prefilled with this message's text.
                                                        mActivity.clearTitleText(false);
                                                        mActivity.sendFromText(new MessageThread(), mMessage.getSmsMessage());
                                                    }
                                                }, true);
                                        break;

                                    case LOCK:
                                        // Writes the lock state with the thread id and the
                                        // thread's numbers joined by ", " (for example "111,
                                        // 222"); notifyDataSetChanged then rebinds the rows so the
                                        // lock icon follows.
                                        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(
                                                new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
                                                    @Override
                                                    public void isDefaultMessagingApp() {
                                                        ((SmsMessage)mMessage).updateLockStateInDatabase(mActivity, mFragment.mThread.id, TextUtils.join(", ", mFragment.mThread.getTelephones()));
                                                        mFragment.mAdapter.notifyDataSetChanged();
                                                    }
                                                }, true);
                                        break;

                                    case DELETE:
                                        delete();
                                        break;
                                }
                            }
                        }, 250);
                    }
                });

                mActivity.messageContextPopup.show();
                break;
        }
    }


    /**
     * With bubbles off for the thread, the backgrounds and body padding are removed and the theme
     * text colors restored. With bubbles on, the contact tint is used only when useContactColor is
     * true and the thread's contact color is not the default. Otherwise the filter is cleared, and
     * body text is black on light tints and white on dark ones. Example: an inbox row in a thread
     * with a custom color gets the filtered background and a contrasting text color, while a sent
     * row in that thread always takes the plain branch.
     */
    private void updateBubbleColor(boolean useContactColor) {
        if (!Preferences.sInstance.getBubblesEnabled(mFragment.mThread.id)) {
            body.setBackground(null);
            simName.setBackground(null);

            body.setPadding(0, 0, 0, 0);

            updateTextColors();
        } else {
            if (!useContactColor || Preferences.sInstance.isContactColorDefault(mFragment.mThread.id)) {
                // The filters are cleared because a recycled holder may still carry the last
                // contact tint.
                bodyBackground.findDrawableByLayerId(R.id.in_message_background).clearColorFilter();
                simNameBackground.findDrawableByLayerId(R.id.in_message_background).clearColorFilter();

                body.setBackground(bodyBackground);
                simName.setBackground(simNameBackground);

                switch (Preferences.sInstance.getAppTint()) {
                    case LIGHT:
                    case GRAY:
                    case LIGHT_GRAY:
                        //noinspection ResourceType
                        body.setTextColor(Color.BLACK);

                        //noinspection ResourceType
                        body.setLinkTextColor(Color.BLACK);
                        break;
                    case DARK:
                    case DARK_GRAY:
                        //noinspection ResourceType
                        body.setTextColor(Color.WHITE);

                        //noinspection ResourceType
                        body.setLinkTextColor(Color.WHITE);
                        break;
                }
            } else {
                // mContactColor is the adapter's color filter; the text color is derived
                // separately from the stored contact color so that it contrasts with it.
                bodyBackground.findDrawableByLayerId(R.id.in_message_background).setColorFilter(mFragment.mAdapter.mContactColor);
                simNameBackground.findDrawableByLayerId(R.id.in_message_background).setColorFilter(mFragment.mAdapter.mContactColor);

                body.setBackground(bodyBackground);
                simName.setBackground(simNameBackground);

                body.setTextColor(ViewUtils.getColorWithReasonableContrast(Preferences.sInstance.getContactColor(mFragment.mThread.id, false)));
                body.setLinkTextColor(ViewUtils.getColorWithReasonableContrast(Preferences.sInstance.getContactColor(mFragment.mThread.id, false)));
            }
        }
    }

    /**
     * Sizes the photo switcher from the avatar preference; DISABLED sets it to 0 by 0, which hides
     * the photo without changing its visibility.
     */
    private void updatePhotoSize() {
        ViewGroup.LayoutParams layoutParams = smsSelectedSwitcher.getLayoutParams();

        switch (Preferences.sInstance.conversationAvatar()) {
            case NORMAL:
                layoutParams.width = mRegularPhotoSize;
                layoutParams.height = mRegularPhotoSize;
                break;
            case LARGE:
                layoutParams.width = mLargePhotoSize;
                layoutParams.height = mLargePhotoSize;
                break;
            case DISABLED:
                layoutParams.width = 0;
                layoutParams.height = 0;
                break;
        }

        smsSelectedSwitcher.setLayoutParams(layoutParams);
    }

    /**
     * These are reference comparisons, so setColorFilter runs only when the view's current filter
     * object is not the adapter's. smsLock is a required view and is not null-checked.
     */
    private void updateStatusIconColorMask() {
        if (smsSent != null && smsSent.getColorFilter() != mFragment.mAdapter.mContactColor) {
            smsSent.setColorFilter(mFragment.mAdapter.mContactColor);
        }

        if (smsRead != null && smsRead.getColorFilter() != mFragment.mAdapter.mContactColor) {
            smsRead.setColorFilter(mFragment.mAdapter.mContactColor);
        }

        if (smsResend != null && smsResend.getColorFilter() != mFragment.mAdapter.mContactColor) {
            smsResend.setColorFilter(mFragment.mAdapter.mContactColor);
        }

        if (smsLock.getColorFilter() != mFragment.mAdapter.mContactColor) {
            smsLock.setColorFilter(mFragment.mAdapter.mContactColor);
        }
    }

    /**
     * Light tints use message_text_in and dark tints use message_text_out, for the body, its links
     * and the SIM label alike.
     */
    private void updateTextColors() {
        switch (Preferences.sInstance.getAppTint()) {
            case LIGHT:
            case GRAY:
            case LIGHT_GRAY:
                body.setTextColor(mActivity.getResources().getColor(R.color.message_text_in));
                body.setLinkTextColor(mActivity.getResources().getColor(R.color.message_text_in));
                simName.setTextColor(mActivity.getResources().getColor(R.color.message_text_in));
                break;
            case DARK:
            case DARK_GRAY:
                body.setTextColor(mActivity.getResources().getColor(R.color.message_text_out));
                body.setLinkTextColor(mActivity.getResources().getColor(R.color.message_text_out));
                simName.setTextColor(mActivity.getResources().getColor(R.color.message_text_out));
                break;
        }
    }

    /**
     * Caps the bubble width at 1000 dp when full width is preferred and at 200 dp otherwise,
     * converted to pixels for the device density.
     */
    private void updateTextMessageWidth() {
        if (Preferences.sInstance.fullWidthMessages()) {
            body.setMaxWidth(ViewUtils.dipToPixels(mActivity, 1000));
        } else {
            body.setMaxWidth(ViewUtils.dipToPixels(mActivity, 200));
        }
    }

    /**
     * Points the contact-photo listener at the current thread's contacts on every bind.
     */
    private void updateTheirContactPhotoListener() {
        if (mTheirPhotoClickListener != null) {
            mTheirPhotoClickListener.updateContacts(mFragment.mThread.contacts);
        }
    }

    /**
     * Runs in a fixed order: SIM label, shared layout and color updates, selection state, body
     * text, then the box-specific photo, icons and bubble.
     */
    @Override
    public void bindUpdatedData() {
        // The SIM label appears only on multi-SIM devices, and only when the message recorded a
        // SIM name.
        if (SimManager.sInstance.isMultiSim() && !TextUtils.isEmpty(mMessage.simName)) {
            simName.setVisibility(View.VISIBLE);
            simName.setText(mMessage.simName);
        } else {
            simName.setVisibility(View.GONE);
        }

        updatePhotoSize();
        updateStatusIconColorMask();
        updateTextMessageWidth();
        updateTheirContactPhotoListener();

        // Child 1 is the selected look: it is shown only while multi-select is on and this
        // message's URI is in the selected set; child 0 is shown otherwise.
        smsSelectedSwitcher.setDisplayedChild(mFragment.mAdapter.mMultiSelectEnabled && mFragment.mAdapter.mMultiSelectedMessageUris.contains(getMessageUri()) ? 1 : 0);

        // Emoji codes are replaced first, and the result is then passed to getMessageWithDate.
        body.setText(getMessageWithDate(Emoji.replaceInText(((SmsMessage)mMessage).body)));

        // Incoming messages use the contact photo and the contact bubble color; every other box
        // uses the user's photo and the plain bubble.
        switch (((SmsMessage)mMessage).smsBox) {
            case INBOX:
                updateContactImage();

                smsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);
                updateBubbleColor(true);
                break;

            case SENT:
                updateMeImage();

                statusContainer.setVisibility(View.VISIBLE);
                smsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);

                // Example: a sent message with STATUS_COMPLETE shows both the sent and the read
                // icon, while PENDING or STATUS_FAILED shows the sent icon only. Any other status
                // leaves smsRead as the previous bind left it.
                switch (((SmsMessage)mMessage).status) {
                    case PENDING:
                    case STATUS_FAILED:
                        smsRead.setVisibility(View.GONE);
                        break;
                    case STATUS_COMPLETE:
                        smsRead.setVisibility(View.VISIBLE);
                        break;
                }

                smsSent.setVisibility(View.VISIBLE);
                smsResend.setVisibility(View.GONE);

                updateBubbleColor(false);
                break;

            // Messages not yet sent hide the whole status area and all three status icons.
            case OUTBOX:
            case QUEUED:
            case DRAFT:
                updateMeImage();

                statusContainer.setVisibility(View.GONE);
                smsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);
                smsRead.setVisibility(View.GONE);
                smsSent.setVisibility(View.GONE);
                smsResend.setVisibility(View.GONE);

                updateBubbleColor(false);
                break;

            // Failed messages show the status area with only the resend icon.
            case FAILED:
                updateMeImage();

                statusContainer.setVisibility(View.VISIBLE);
                smsLock.setVisibility(mMessage.lock ? View.VISIBLE : View.GONE);

                smsRead.setVisibility(View.GONE);
                smsSent.setVisibility(View.GONE);
                smsResend.setVisibility(View.VISIBLE);

                updateBubbleColor(false);
                break;
        }
    }

    @Override
    public Uri getMessageUri() {
        return ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, mMessage.id);
    }

    @Override
    public boolean isInbox() {
        // True only for the INBOX box; every outgoing box returns false.
        return ((SmsMessage)mMessage).smsBox == SmsMessage.SmsBox.INBOX;
    }

    /**
     * Moves the message to the outbox folder at once, then after one second resends it through the
     * default-app check and posts a resent notice.
     */
    @Override
    public void setMessageInOutbox() {
        Sms.moveMessageToFolder(mActivity, getMessageUri(), Sms.MESSAGE_TYPE_OUTBOX, 0);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(
                        new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
                            @Override
                            public void isDefaultMessagingApp() {
                                MessageManager.moveMessageToOutboxAndResend(mActivity, mMessage.id);

                                EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.notification_resent)));
                            }
                        }, true);
            }
        }, 1000);
    }

    @Override
    public void updateContactImage() {
        // The identity check skips setting a drawable that the view already shows.
        if (contactImage != null && contactImage.getDrawable() != mFragment.mThread.conversationImage) {
            contactImage.setImageDrawable(mFragment.mThread.conversationImage);
        }
    }

    @Override
    public void updateMeImage() {
        // Same identity check, against the cached profile image.
        if (smsMeImage != null && smsMeImage.getDrawable() != ContactsCache.sInstance.mProfileImage) {
            smsMeImage.setImageDrawable(ContactsCache.sInstance.mProfileImage);
        }
    }

    /**
     * Order matters, as for MMS rows: a tap in multi-select mode toggles this row; a tap that
     * closes an open action menu does nothing more; otherwise only a failed message reacts, with
     * its resend/delete menu.
     */
    public static class OnSmsClickListener implements View.OnClickListener {
        final SmsHolder holder;

        OnSmsClickListener(SmsHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if (holder.mFragment.mAdapter.mMultiSelectEnabled) {
                holder.mFragment.mAdapter.processMultiSelection(holder.getMessageUri());
                return;
            }

            // This check comes after the multi-select one, so in multi-select mode a tap toggles
            // the row and never closes the menu.
            if (holder.mFragment.mAdapter.mCurrentActionMenu != null) {
                holder.mFragment.mAdapter.removeActionMenu(holder.mFragment.mAdapter.mCurrentActionMenu, true);
                return;
            }

            // Taps on messages in any other box do nothing.
            if (((SmsMessage) holder.mMessage).smsBox == SmsMessage.SmsBox.FAILED) {
                holder.showSmsOptions();
            }
        }
    }

    /**
     * Always consumes the long press. With an action menu open or multi-select on, it toggles this
     * row's selection; otherwise it opens the message options.
     */
    public static class OnLongClickListener implements View.OnLongClickListener {
        final SmsHolder holder;

        OnLongClickListener(SmsHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View view) {
            if (holder.mFragment.mAdapter.mCurrentActionMenu != null || holder.mFragment.mAdapter.mMultiSelectEnabled) {
                holder.mFragment.mAdapter.processMultiSelection(holder.getMessageUri());
                return true;
            }

            // showSmsOptions itself routes failed messages to the resend/delete dialog instead of
            // the popup.
            holder.showSmsOptions();
            return true;
        }
    }
}
