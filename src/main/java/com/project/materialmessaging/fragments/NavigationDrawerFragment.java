/*
 * Binds the settings screen in the navigation drawer to the app's stored preferences in
 * Preferences.sInstance. After onCreateView inflates the layout and ButterKnife fills the view
 * fields, onActivityCreated runs one init method per setting. Each init method reads the stored
 * value into its control, attaches a listener that writes user changes back, and makes the
 * surrounding row forward taps to that control. Some listeners re-run other init methods or set
 * other rows' enabled state, so dependent rows follow the switches they rely on. While resumed,
 * the fragment also reacts to two shared-preference keys changed elsewhere, and the ringtone
 * picker result returns through onActivityResult.
 */
package com.project.materialmessaging.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.QuickSendService;
import com.project.materialmessaging.R;
import android.widget.ArrayAdapter;
import com.project.materialmessaging.classes.ExpandablePanel;
import com.project.materialmessaging.classes.RobotoButton;
import com.project.materialmessaging.classes.RobotoTextView;
import com.project.materialmessaging.dialogs.ChooseColorDialog;
import com.project.materialmessaging.dialogs.LicensesDialog;
import com.project.materialmessaging.dialogs.SimNamesDialog;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.utils.ArrayAdapterBuilder;
import com.project.materialmessaging.utils.NotificationUtils;
import com.project.materialmessaging.utils.Preferences;

/**
 * Settings shown in the navigation drawer; each control is bound to a value in {@link Preferences}.
 */
public class NavigationDrawerFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Host activity, assigned in onAttach by a cast. It is the Context for the spinner adapters, the
   * dialogs and the preview notification, so it is null until the fragment is attached.
   */
  Messager mContext;

  Handler mHandler = new Handler(Looper.getMainLooper());

  @InjectView(R.id.scrollView)
  ScrollView mSettingsScrollView;
  @InjectView(R.id.simSelectorContainer)
  LinearLayout mSimSelectorContainer;
  /**
   * Gets an adapter only on multi-SIM devices, in initSimSelector. onSharedPreferenceChanged moves
   * its selection when the stored SIM index changes.
   */
  @InjectView(R.id.simSpinner)
  Spinner mSimSpinner;
  @InjectView(R.id.multiSimAskEverySendContainer)
  LinearLayout mMultiSimAskEverySendContainer;
  @InjectView(R.id.multiSimAskEverySendText)
  RobotoTextView mMultiSimAskEverySendText;
  @InjectView(R.id.multiSimAskEverySendSwitch)
  SwitchCompat mMultiSimAskEverySendSwitch;
  @InjectView(R.id.multiSimDivider)
  View mMultiSimDivider;
  @InjectView(R.id.setSimNames)
  RobotoButton mSetSimNames;
  @InjectView(R.id.themeContainer)
  LinearLayout mAppThemeContainer;
  @InjectView(R.id.themeSpinner)
  Spinner mThemeSpinner;
  @InjectView(R.id.appTintContainer)
  LinearLayout mAppTintContainer;
  @InjectView(R.id.appTintSpinner)
  Spinner mAppTintSpinner;
  @InjectView(R.id.fontTypeContainer)
  LinearLayout mFontTypeContainer;
  @InjectView(R.id.fontSpinner)
  Spinner mFontSpinner;
  @InjectView(R.id.fontSizeContainer)
  LinearLayout mFontSizeContainer;
  @InjectView(R.id.fontSizeSpinner)
  Spinner mFontSizeSpinner;
  @InjectView(R.id.appAnimationContainer)
  LinearLayout mAppAnimationContainer;
  @InjectView(R.id.animationSpinner)
  Spinner mAnimationSpinner;
  @InjectView(R.id.animationDelayContainer)
  LinearLayout mAnimationDelayContainer;
  @InjectView(R.id.animationDelaySpinner)
  Spinner mAnimationDelaySpinner;
  @InjectView(R.id.avatarAnimationContainer)
  LinearLayout mAvatarAnimationContainer;
  @InjectView(R.id.avatarAnimationText)
  RobotoTextView mAvatarAnimationText;
  @InjectView(R.id.avatarAnimationSwitch)
  SwitchCompat mAvatarAnimationSwitch;
  @InjectView(R.id.messageCountContainer)
  LinearLayout mMessageCountContainer;
  @InjectView(R.id.messageCountText)
  RobotoTextView mMessageCountText;
  @InjectView(R.id.messageCountSwitch)
  SwitchCompat mMessageCountSwitch;
  @InjectView(R.id.fullWidthMessagesContainer)
  LinearLayout mFullWidthMessagesContainer;
  @InjectView(R.id.fullWidthMessagesText)
  RobotoTextView mFullWidthMessagesText;
  @InjectView(R.id.fullWidthMessagesSwitch)
  SwitchCompat mFullWidthMessagesSwitch;
  @InjectView(R.id.conversationListDividersContainer)
  LinearLayout mConversationListDividersContainer;
  @InjectView(R.id.conversationListDividersText)
  RobotoTextView mConversationListDividersText;
  @InjectView(R.id.conversationListDividersSwitch)
  SwitchCompat mConversationListDividersSwitch;
  @InjectView(R.id.autoCloseOnSendContainer)
  LinearLayout mAutoCloseOnSendContainer;
  @InjectView(R.id.autoCloseOnSendText)
  RobotoTextView mAutoCloseOnSendText;
  @InjectView(R.id.autoCloseOnSendSwitch)
  SwitchCompat mAutoCloseOnSendSwitch;
  @InjectView(R.id.messageLengthCounterContainer)
  LinearLayout mMessageLengthCounterContainer;
  @InjectView(R.id.messageLengthCounterText)
  RobotoTextView mMessageLengthCounterText;
  @InjectView(R.id.messageLengthCounterSwitch)
  SwitchCompat mMessageLengthCounterSwitch;
  @InjectView(R.id.autoDownloadMmsContainer)
  LinearLayout mAutoDownloadMmsContainer;
  @InjectView(R.id.autoDownloadMmsText)
  RobotoTextView mAutoDownloadMmsText;
  @InjectView(R.id.autoDownloadMmsSwitch)
  SwitchCompat mAutoDownloadMmsSwitch;
  @InjectView(R.id.headsUpNotificationsContainer)
  LinearLayout mHeadsUpNotificationsContainer;
  @InjectView(R.id.headsUpNotificationsText)
  RobotoTextView mHeadsUpNotificationsText;
  @InjectView(R.id.headsUpNotificationsSwitch)
  SwitchCompat mHeadsUpNotificationsSwitch;
  @InjectView(R.id.swipeNotificationMarkAsReadContainer)
  LinearLayout mSwipeNotificationMarkAsReadContainer;
  @InjectView(R.id.swipeNotificationMarkAsReadText)
  RobotoTextView mSwipeNotificationMarkAsReadText;
  @InjectView(R.id.swipeNotificationMarkAsReadSwitch)
  SwitchCompat mSwipeNotificationMarkAsReadSwitch;
  @InjectView(R.id.silentIfAppIsOpenContainer)
  LinearLayout mSilentIfAppIsOpenContainer;
  @InjectView(R.id.silentIfAppIsOpenText)
  RobotoTextView mSilentIfAppIsOpenText;
  @InjectView(R.id.silentIfAppIsOpenSwitch)
  SwitchCompat mSilentIfAppIsOpenSwitch;
  @InjectView(R.id.deliveryReportsContainer)
  LinearLayout mDeliveryReportsContainer;
  @InjectView(R.id.deliveryReportsText)
  RobotoTextView mDeliveryReportsText;
  @InjectView(R.id.deliveryReportsSwitch)
  SwitchCompat mDeliveryReportsSwitch;
  @InjectView(R.id.deliveryToastContainer)
  LinearLayout mDeliveryToastContainer;
  @InjectView(R.id.deliveryToastText)
  RobotoTextView mDeliveryToastText;
  @InjectView(R.id.deliveryToastSwitch)
  SwitchCompat mDeliveryToastSwitch;
  @InjectView(R.id.deliveryNotificationContainer)
  LinearLayout mDeliveryNotificationContainer;
  @InjectView(R.id.deliveryNotificationText)
  RobotoTextView mDeliveryNotificationText;
  @InjectView(R.id.deliveryNotificationSwitch)
  SwitchCompat mDeliveryNotificationSwitch;
  @InjectView(R.id.wakeScreenContainer)
  LinearLayout mWakeScreenContainer;
  @InjectView(R.id.wakeScreenText)
  RobotoTextView mWakeScreenText;
  @InjectView(R.id.wakeScreenSwitch)
  SwitchCompat mWakeScreenSwitch;
  @InjectView(R.id.repeatContainer)
  LinearLayout mRepeatContainer;
  @InjectView(R.id.repeatText)
  RobotoTextView mRepeatText;
  @InjectView(R.id.repeatSwitch)
  SwitchCompat mRepeatSwitch;
  @InjectView(R.id.privacyModeContainer)
  LinearLayout mPrivacyModeContainer;
  @InjectView(R.id.privacyModeText)
  RobotoTextView mPrivacyModeText;
  @InjectView(R.id.privacyModeSwitch)
  SwitchCompat mPrivacyModeSwitch;
  @InjectView(R.id.includeWatchesContainer)
  LinearLayout mIncludeWatchesContainer;
  @InjectView(R.id.includeWatchesText)
  RobotoTextView mIncludeWatchesText;
  @InjectView(R.id.includeWatchesSwitch)
  SwitchCompat mIncludeWatchesSwitch;
  @InjectView(R.id.sentNotificationContainer)
  LinearLayout mSentNotificationContainer;
  @InjectView(R.id.sentNotificationText)
  RobotoTextView mSentNotificationText;
  @InjectView(R.id.sentNotificationSwitch)
  SwitchCompat mSentNotificationSwitch;
  @InjectView(R.id.sentToastContainer)
  LinearLayout mSentToastContainer;
  @InjectView(R.id.sentToastText)
  RobotoTextView mSentToastText;
  @InjectView(R.id.sentToastSwitch)
  SwitchCompat mSentToastSwitch;
  /**
   * A clickable label with no switch of its own: a tap opens the notification ringtone picker, and
   * initDefaultRingtone disables it while notifications are off.
   */
  @InjectView(R.id.defaultRingtone)
  RobotoTextView mDefaultRingtone;
  /**
   * Clickable label that opens the LED colour dialog; like the ringtone label, it is disabled
   * while notifications are off.
   */
  @InjectView(R.id.defaultLedColor)
  RobotoTextView mDefaultLedColor;
  @InjectView(R.id.defaultVibrationPatternContainer)
  LinearLayout mDefaultVibrationPatternContainer;
  @InjectView(R.id.defaultVibrationPatternText)
  RobotoTextView mDefaultVibrationPatternText;
  @InjectView(R.id.defaultVibrationPattern)
  Spinner mDefaultVibrationPattern;
  @InjectView(R.id.swapDeleteForMarkReadContainer)
  LinearLayout mSwapDeleteForMarkReadContainer;
  @InjectView(R.id.swapDeleteForMarkReadText)
  RobotoTextView mSwapDeleteForMarkReadText;
  @InjectView(R.id.swapDeleteForMarkReadSwitch)
  SwitchCompat mSwapDeleteForMarkReadSwitch;
  @InjectView(R.id.previewNotification)
  RobotoButton mPreviewNotification;
  @InjectView(R.id.closeKeyboardOnSendContainer)
  LinearLayout mCloseKeyboardOnSendContainer;
  @InjectView(R.id.closeKeyboardOnSendText)
  RobotoTextView mCloseKeyboardOnSendText;
  @InjectView(R.id.closeKeyboardOnSendSwitch)
  SwitchCompat mCloseKeyboardOnSendSwitch;
  @InjectView(R.id.keyboardTypeContainer)
  LinearLayout mKeyboardTypeContainer;
  @InjectView(R.id.keyboardTypeText)
  RobotoTextView mKeyboardTypeText;
  @InjectView(R.id.keyboardTypeSwitch)
  SwitchCompat mKeyboardTypeSwitch;
  /**
   * One of seven ExpandablePanel sections; initSectionsSupport stores whether each one is open and
   * scrolls the list after a change.
   */
  @InjectView(R.id.quickReplySection)
  ExpandablePanel mQuickReplySection;
  @InjectView(R.id.quickReplyContainer)
  LinearLayout mQuickReplyContainer;
  @InjectView(R.id.quickReplyText)
  RobotoTextView mQuickReplyText;
  @InjectView(R.id.quickReplySwitch)
  SwitchCompat mQuickReplySwitch;
  @InjectView(R.id.quickSendContainer)
  LinearLayout mQuickSendContainer;
  @InjectView(R.id.quickSendText)
  RobotoTextView mQuickSendText;
  @InjectView(R.id.quickSendSwitch)
  SwitchCompat mQuickSendSwitch;
  /**
   * This field and the four network fields further down are saved on every edit by a TextWatcher
   * rather than by a separate save action.
   */
  @InjectView(R.id.defaultSignature)
  EditText mDefaultSignature;
  @InjectView(R.id.forceSendMultiPartSmsAsMmsContainer)
  LinearLayout mForceSendMultiPartSmsAsMmsContainer;
  @InjectView(R.id.forceSendMultiPartSmsAsMmsText)
  RobotoTextView mForceSendMultiPartSmsAsMmsText;
  @InjectView(R.id.forceSendMultiPartSmsAsMmsSwitch)
  SwitchCompat mForceSendMultiPartSmsAsMmsSwitch;
  @InjectView(R.id.sendConfirmContainer)
  LinearLayout mSendConfirmContainer;
  @InjectView(R.id.sendConfirmText)
  RobotoTextView mSendConfirmText;
  @InjectView(R.id.sendConfirmSwitch)
  SwitchCompat mSendConfirmSwitch;
  @InjectView(R.id.sendDelayContainer)
  LinearLayout mSendDelayContainer;
  @InjectView(R.id.sendDelayText)
  RobotoTextView mSendDelayText;
  @InjectView(R.id.sendDelaySwitch)
  SwitchCompat mSendDelaySwitch;
  @InjectView(R.id.callConfirmContainer)
  LinearLayout mCallConfirmContainer;
  @InjectView(R.id.callConfirmText)
  RobotoTextView mCallConfirmText;
  @InjectView(R.id.callConfirmSwitch)
  SwitchCompat mCallConfirmSwitch;
  @InjectView(R.id.showOriginalSendDateContainer)
  LinearLayout mShowOriginalSendDateContainer;
  @InjectView(R.id.showOriginalSendDateText)
  RobotoTextView mShowOriginalSendDateText;
  @InjectView(R.id.showOriginalSendDateSwitch)
  SwitchCompat mShowOriginalSendDateSwitch;
  /**
   * These three fields are bound to the quickReplyPopup views in the layout, but they read and
   * write the atopLockscreen preference.
   */
  @InjectView(R.id.quickReplyPopupContainer)
  LinearLayout mAtopLockscreenContainer;
  @InjectView(R.id.quickReplyPopupText)
  RobotoTextView mAtopLockscreenText;
  @InjectView(R.id.quickReplyPopupSwitch)
  SwitchCompat mAtopLockscreenSwitch;
  /**
   * Bound to the quickReplyPopupScreenOff views and driving the atopLockscreenScreenOn preference.
   * The enabled state of this row depends on two other switches.
   */
  @InjectView(R.id.quickReplyPopupScreenOffContainer)
  LinearLayout mAtopLockscreenScreenOnContainer;
  @InjectView(R.id.quickReplyPopupScreenOffText)
  RobotoTextView mAtopLockscreenScreenOnText;
  @InjectView(R.id.quickReplyPopupSScreenOffSwitch)
  SwitchCompat mAtopLockscreenScreenOnSwitch;
  @InjectView(R.id.conversationAvatarContainer)
  LinearLayout mConversationAvatarContainer;
  @InjectView(R.id.conversationAvatarSpinner)
  Spinner mConversationAvatarSpinner;
  /**
   * Bound to the blockingSection panel, but it stores its open state through the conversation-list
   * section preference pair.
   */
  @InjectView(R.id.blockingSection)
  ExpandablePanel mConversationListSection;
  @InjectView(R.id.newMessageMobileOnlyContainer)
  LinearLayout mNewMessageMobileOnlyContainer;
  @InjectView(R.id.newMessageMobileOnlyText)
  RobotoTextView mNewMessageMobileOnlyText;
  @InjectView(R.id.newMessageMobileOnlySwitch)
  SwitchCompat mNewMessageMobileOnlySwitch;
  @InjectView(R.id.widgetColorContainer)
  LinearLayout mWidgetColorContainer;
  @InjectView(R.id.widgetColorText)
  RobotoTextView mWidgetColorText;
  @InjectView(R.id.widgetColorSwitch)
  SwitchCompat mWidgetColorSwitch;
  /**
   * Bound to the autoDownloadMmsPanel view, and persisted through the message-status section
   * preference pair.
   */
  @InjectView(R.id.autoDownloadMmsPanel)
  ExpandablePanel mMessageStatusSection;
  @InjectView(R.id.miscellaneousSection)
  ExpandablePanel mMiscellaneousSection;
  @InjectView(R.id.mmscURL)
  EditText mMmscEditText;
  @InjectView(R.id.proxyAddress)
  EditText mProxyAddressEditText;
  @InjectView(R.id.proxyPort)
  EditText mProxyPortEditText;
  @InjectView(R.id.smsc)
  EditText mSmscEditText;
  @InjectView(R.id.conversationsPanel)
  ExpandablePanel mConversationsSection;
  @InjectView(R.id.conversationDateContainer)
  LinearLayout mConversationDateContainer;
  @InjectView(R.id.conversationDateText)
  RobotoTextView mConversationDateText;
  @InjectView(R.id.conversationDateSwitch)
  SwitchCompat mConversationDateSwitch;
  @InjectView(R.id.smileyToEmojiContainer)
  LinearLayout mSmileyToEmojiContainer;
  @InjectView(R.id.smileyToEmojiText)
  RobotoTextView mSmileyToEmojiText;
  @InjectView(R.id.smileyToEmojiSwitch)
  SwitchCompat mSmileyToEmojiSwitch;
  @InjectView(R.id.legal)
  RobotoTextView mLegal;
  @InjectView(R.id.notificationsPanel)
  ExpandablePanel mNotificationsSection;
  @InjectView(R.id.notificationsContainer)
  LinearLayout mNotificationsContainer;
  @InjectView(R.id.notificationsLabel)
  RobotoTextView mNotificationsText;
  @InjectView(R.id.notificationsSwitch)
  SwitchCompat mNotificationsSwitch;
  @InjectView(R.id.soundContainer)
  LinearLayout mNotificationsSoundContainer;
  @InjectView(R.id.soundLabel)
  RobotoTextView mNotificationsSoundText;
  @InjectView(R.id.soundSwitch)
  SwitchCompat mNotificationsSoundSwitch;
  @InjectView(R.id.vibrationContainer)
  LinearLayout mNotificationsVibrationContainer;
  @InjectView(R.id.vibrationLabel)
  RobotoTextView mNotificationsVibrationText;
  @InjectView(R.id.vibrationSwitch)
  SwitchCompat mNotificationsVibrationSwitch;
  @InjectView(R.id.overlayThemingContainer)
  LinearLayout mOverlayThemingContainer;
  @InjectView(R.id.overlayThemingText)
  RobotoTextView mOverlayThemingText;
  @InjectView(R.id.overlayThemingSwitch)
  SwitchCompat mOverlayThemingSwitch;
  @InjectView(R.id.drivingModeContainer)
  LinearLayout mDrivingModeContainer;
  @InjectView(R.id.drivingModeText)
  RobotoTextView mDrivingModeText;
  @InjectView(R.id.drivingModeSwitch)
  SwitchCompat mDrivingModeSwitch;
  @InjectView(R.id.filterDuplicateMessagesContainer)
  LinearLayout mFilterDuplicateMessagesContainer;
  @InjectView(R.id.filterDuplicateMessagesText)
  RobotoTextView mFilterDuplicateMessagesText;
  @InjectView(R.id.filterDuplicateMessagesSwitch)
  SwitchCompat mFilterDuplicateMessagesSwitch;
  /**
   * Bound to the drawerPanel view, and persisted through the theming section preference pair.
   */
  @InjectView(R.id.drawerPanel)
  ExpandablePanel mThemingSection;

  /**
   * Request code passed with the ringtone picker intent in initDefaultRingtone; onActivityResult
   * acts only on results that carry it.
   */
  private static final int RINGTONE_PICKER = 0;

  /**
   * Fills the animation-delay spinner from a string-array resource and selects the stored
   * AnimationDelay by its ordinal. Each later pick is saved as the enum constant at the same
   * position, so the array entries must stay in the enum's declaration order.
   */
  private void initAnimationDelaySpinner() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.animation_delay, R.layout.item_dropdown);
    mAnimationDelaySpinner.setAdapter(adapter);
    // The false argument skips the selection animation. No listener is attached yet, so this
    // initial selection triggers no write.
    mAnimationDelaySpinner.setSelection(Preferences.sInstance.getAnimationDelay().ordinal(), false);
    // The listener is attached in a Runnable posted to the spinner, which runs on the main thread
    // after the current work. The selection made just above is therefore not reported to it as if
    // the user had picked it.
    mAnimationDelaySpinner.post(new Runnable() {
      @Override
      public void run() {
        mAnimationDelaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The position maps straight to the enum: picking the third entry gives i = 2 and
            // stores values()[2]. An array with more entries than the enum has constants would
            // throw ArrayIndexOutOfBoundsException here.
            Preferences.sInstance.setAnimationDelay(Preferences.AnimationDelay.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    // A tap anywhere on the row opens the spinner's dropdown through performClick, so the whole
    // row behaves as the control.
    mAnimationDelayContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAnimationDelaySpinner.performClick();
      }
    });
  }

  /**
   * Uses the same pattern as the delay spinner, for the Animation enum and the animation_types
   * array: select the stored ordinal, attach the listener after a post, and let the row open the
   * dropdown.
   */
  private void initAnimationSpinner() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.animation_types, R.layout.item_dropdown);
    mAnimationSpinner.setAdapter(adapter);
    mAnimationSpinner.setSelection(Preferences.sInstance.getAnimation().ordinal(), false);
    mAnimationSpinner.post(new Runnable() {
      @Override
      public void run() {
        mAnimationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Storing values()[i] relies on the animation_types entries matching Animation's
            // constants one for one and in the same order.
            Preferences.sInstance.setAnimation(Preferences.Animation.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    mAppAnimationContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAnimationSpinner.performClick();
      }
    });
  }

  /**
   * Binds the app tint spinner to Preferences.AppTint. The stored value is shown by its ordinal,
   * so an AppTint stored as its second constant selects the second row of the app_tint array.
   */
  private void initAppTint() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.app_tint, R.layout.item_dropdown);
    mAppTintSpinner.setAdapter(adapter);

    mAppTintSpinner.setSelection(Preferences.sInstance.getAppTint().ordinal(), false);
    mAppTintSpinner.post(new Runnable() {
      @Override
      public void run() {
        mAppTintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Preferences.sInstance.setAppTint(Preferences.AppTint.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    // As with the other spinners, the row itself has no state; it only forwards the tap to open
    // the dropdown.
    mAppTintContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAppTintSpinner.performClick();
      }
    });
  }

  /**
   * Binds the above-lockscreen switch and keeps it usable only while the automatic quick reply
   * popup is on. Its listener also sets the enabled state of the screen-on row below, which only
   * applies when this option is checked.
   */
  final void initAtopLockscreen() {
    mAtopLockscreenText.setText(Preferences.sInstance.atopLockscreen() ? getString(R.string.showing_above_lockscreen) : getString(R.string.hiding_above_lockscreen));
    mAtopLockscreenSwitch.setChecked(Preferences.sInstance.atopLockscreen());
    mAtopLockscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Stores first and then re-reads the preference for the label, so the text shows the
        // stored value rather than just the switch position.
        Preferences.sInstance.setAtopLockscreen(checked);
        mAtopLockscreenText.setText(Preferences.sInstance.atopLockscreen() ? getString(R.string.showing_above_lockscreen) : getString(R.string.hiding_above_lockscreen));
        // Only checked is consulted here, not the quick reply setting. This switch can change only
        // while quick reply is on, because the disabled switch and container accept no taps
        // otherwise.
        mAtopLockscreenScreenOnSwitch.setEnabled(checked);
        mAtopLockscreenScreenOnText.setEnabled(checked);
        mAtopLockscreenScreenOnContainer.setEnabled(checked);
      }
    });
    // The enabled state comes from the quick reply preference; initQuickReply's listener updates
    // these same three views when that switch changes.
    mAtopLockscreenSwitch.setEnabled(Preferences.sInstance.getAutoQuickReplyPopup());
    mAtopLockscreenText.setEnabled(Preferences.sInstance.getAutoQuickReplyPopup());
    mAtopLockscreenContainer.setEnabled(Preferences.sInstance.getAutoQuickReplyPopup());
    mAtopLockscreenContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Toggling the switch fires its OnCheckedChangeListener, so a row tap goes through the
        // same store-and-relabel path as a tap on the switch.
        mAtopLockscreenSwitch.setChecked(!mAtopLockscreenSwitch.isChecked());
      }
    });
  }

  /**
   * Binds the screen-on option for the lockscreen popup. Its label reuses the screen-wake strings
   * that initWakeScreen also uses.
   */
  final void initAtopLockscreenScreenOn() {
    mAtopLockscreenScreenOnText.setText(Preferences.sInstance.atopLockscreenScreenOn() ? getString(R.string.screen_wake_on_notification_enabled) : getString(R.string.screen_wake_on_notification_disabled));
    mAtopLockscreenScreenOnSwitch.setChecked(Preferences.sInstance.atopLockscreenScreenOn());
    mAtopLockscreenScreenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setAtopLockscreenScreenOn(checked);
        mAtopLockscreenScreenOnText.setText(Preferences.sInstance.atopLockscreenScreenOn() ? getString(R.string.screen_wake_on_notification_enabled) : getString(R.string.screen_wake_on_notification_disabled));
      }
    });
    // The row is enabled only when both the above-lockscreen option and the automatic quick reply
    // popup are on. For example, quick reply on with above-lockscreen off leaves it disabled. The
    // listeners in initAtopLockscreen and initQuickReply both recompute this state when their
    // switches change.
    mAtopLockscreenScreenOnText.setEnabled(Preferences.sInstance.atopLockscreen() && Preferences.sInstance.getAutoQuickReplyPopup());
    mAtopLockscreenScreenOnSwitch.setEnabled(Preferences.sInstance.atopLockscreen() && Preferences.sInstance.getAutoQuickReplyPopup());
    mAtopLockscreenScreenOnContainer.setEnabled(Preferences.sInstance.atopLockscreen() && Preferences.sInstance.getAutoQuickReplyPopup());
    mAtopLockscreenScreenOnContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAtopLockscreenScreenOnSwitch.setChecked(!mAtopLockscreenScreenOnSwitch.isChecked());
      }
    });
  }

  /**
   * A plain boolean row. The label string is chosen from the stored value, the switch mirrors that
   * value, and the listener stores the new state before relabelling.
   */
  private void initAutoCloseOnSend() {
    mAutoCloseOnSendText.setText(Preferences.sInstance.autoCloseOnSend() ? getString(R.string.auto_close_on_send_enabled) : getString(R.string.auto_close_on_send_disabled));
    mAutoCloseOnSendSwitch.setChecked(Preferences.sInstance.autoCloseOnSend());
    mAutoCloseOnSendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setAutoCloseOnSend(checked);
        mAutoCloseOnSendText.setText(Preferences.sInstance.autoCloseOnSend() ? getString(R.string.auto_close_on_send_enabled) : getString(R.string.auto_close_on_send_disabled));
      }
    });
    mAutoCloseOnSendContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAutoCloseOnSendSwitch.setChecked(!mAutoCloseOnSendSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for automatic MMS download; the label switches between the enabled and disabled
   * strings after each store.
   */
  private void initAutoDownloadMms() {
    mAutoDownloadMmsText.setText(Preferences.sInstance.getAutoDownloadMms() ? getString(R.string.automatic_downloading_mms_enabled) : getString(R.string.automatic_downloading_mms_disabled));
    mAutoDownloadMmsSwitch.setChecked(Preferences.sInstance.getAutoDownloadMms());
    mAutoDownloadMmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setAutoDownloadMms(checked);
        mAutoDownloadMmsText.setText(Preferences.sInstance.getAutoDownloadMms() ? getString(R.string.automatic_downloading_mms_enabled) : getString(R.string.automatic_downloading_mms_disabled));
      }
    });
    mAutoDownloadMmsContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAutoDownloadMmsSwitch.setChecked(!mAutoDownloadMmsSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for avatar animation, following the same read, listen and forward-tap steps as the
   * other switch rows.
   */
  private void initAvatarAnimation() {
    mAvatarAnimationText.setText(Preferences.sInstance.avatarAnimation() ? getString(R.string.avatar_animation_enabled) : getString(R.string.avatar_animation_disabled));
    mAvatarAnimationSwitch.setChecked(Preferences.sInstance.avatarAnimation());
    mAvatarAnimationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setAvatarAnimation(checked);
        mAvatarAnimationText.setText(Preferences.sInstance.avatarAnimation() ? getString(R.string.avatar_animation_enabled) : getString(R.string.avatar_animation_disabled));
      }
    });
    mAvatarAnimationContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mAvatarAnimationSwitch.setChecked(!mAvatarAnimationSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for call confirmation. A row tap flips the switch, which in turn stores the value.
   */
  private void initCallConfirm() {
    mCallConfirmText.setText(Preferences.sInstance.callConfirm() ? getString(R.string.call_confirm_enabled) : getString(R.string.call_confirm_disabled));
    mCallConfirmSwitch.setChecked(Preferences.sInstance.callConfirm());
    mCallConfirmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setCallConfirm(checked);
        mCallConfirmText.setText(Preferences.sInstance.callConfirm() ? getString(R.string.call_confirm_enabled) : getString(R.string.call_confirm_disabled));
      }
    });
    mCallConfirmContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mCallConfirmSwitch.setChecked(!mCallConfirmSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for closing the keyboard after sending.
   */
  private void initCloseKeyboardOnSend() {
    mCloseKeyboardOnSendText.setText(Preferences.sInstance.closeKeyboardOnSend() ? getString(R.string.close_keyboard_on_send_enabled) : getString(R.string.close_keyboard_on_send_disabled));
    mCloseKeyboardOnSendSwitch.setChecked(Preferences.sInstance.closeKeyboardOnSend());
    mCloseKeyboardOnSendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setCloseKeyboardOnSend(checked);
        mCloseKeyboardOnSendText.setText(Preferences.sInstance.closeKeyboardOnSend() ? getString(R.string.close_keyboard_on_send_enabled) : getString(R.string.close_keyboard_on_send_disabled));
      }
    });
    mCloseKeyboardOnSendContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mCloseKeyboardOnSendSwitch.setChecked(!mCloseKeyboardOnSendSwitch.isChecked());
      }
    });
  }

  /**
   * Spinner row for Preferences.ConversationAvatar, backed by the conversation_avatar_sizes array.
   * Position and ordinal are used interchangeably both when reading and when writing.
   */
  private void initConversationAvatars() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.conversation_avatar_sizes, R.layout.item_dropdown);
    mConversationAvatarSpinner.setAdapter(adapter);

    mConversationAvatarSpinner.setSelection(Preferences.sInstance.conversationAvatar().ordinal(), false);
    mConversationAvatarSpinner.post(new Runnable() {
      @Override
      public void run() {
        mConversationAvatarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Preferences.sInstance.setConversationAvatar(Preferences.ConversationAvatar.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    mConversationAvatarContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mConversationAvatarSpinner.performClick();
      }
    });
  }

  /**
   * Boolean row for showing the conversation date; it is read once here and written on each
   * toggle.
   */
  private void initConversationDate() {
    mConversationDateText.setText(Preferences.sInstance.conversationDate() ? getString(R.string.show_conversation_date_enabled) : getString(R.string.show_conversation_date_disabled));
    mConversationDateSwitch.setChecked(Preferences.sInstance.conversationDate());
    mConversationDateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setConversationDate(checked);
        mConversationDateText.setText(Preferences.sInstance.conversationDate() ? getString(R.string.show_conversation_date_enabled) : getString(R.string.show_conversation_date_disabled));
      }
    });
    mConversationDateContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mConversationDateSwitch.setChecked(!mConversationDateSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for conversation list dividers.
   */
  private void initConversationListDividers() {
    mConversationListDividersText.setText(Preferences.sInstance.conversationListDividers() ? getString(R.string.conversation_list_dividers_enabled) : getString(R.string.conversation_list_dividers_disabled));
    mConversationListDividersSwitch.setChecked(Preferences.sInstance.conversationListDividers());
    mConversationListDividersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setConversationListDividers(checked);
        mConversationListDividersText.setText(Preferences.sInstance.conversationListDividers() ? getString(R.string.conversation_list_dividers_enabled) : getString(R.string.conversation_list_dividers_disabled));
      }
    });
    mConversationListDividersContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mConversationListDividersSwitch.setChecked(!mConversationListDividersSwitch.isChecked());
      }
    });
  }

  /**
   * Opens ChooseColorDialog on tap; this method stores nothing itself. The label is disabled while
   * notifications are off, and a disabled view receives no click, so the dialog cannot be opened
   * then.
   */
  final void initDefaultLedColor() {
    mDefaultLedColor.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mDefaultLedColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new ChooseColorDialog(mContext).show();
      }
    });
  }

  /**
   * Launches the system ringtone picker for notification tones with the stored tone preselected.
   * The picked URI comes back to onActivityResult under RINGTONE_PICKER.
   */
  final void initDefaultRingtone() {
    mDefaultRingtone.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mDefaultRingtone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The extras ask for notification sounds and add the 'Default' and 'Silent' entries. They
        // name the system default notification URI as the default, and pass the stored URI string,
        // parsed, as the current choice so the picker opens on it.
        startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(Preferences.sInstance.getDefaultNotificationUri()))
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select tone for notifications"), RINGTONE_PICKER);
      }
    });
  }

  /**
   * Shows the stored signature and saves the field's text to Preferences after every edit.
   */
  private void initDefaultSignature() {
    // An empty or null stored value leaves the field as the layout defines it.
    if (!TextUtils.isEmpty(Preferences.sInstance.getDefaultSignature())) {
      mDefaultSignature.setText(Preferences.sInstance.getDefaultSignature());
      // Moves the cursor to the end of the restored text so typing appends to it.
      mDefaultSignature.setSelection(mDefaultSignature.getText().length());
    }
    // The watcher is added after setText, so restoring the stored value does not cause a write
    // back.
    mDefaultSignature.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Runs on every change, so typing 'Bye' stores 'B', 'By' and then 'Bye'. Clearing the
        // field stores the empty string.
        Preferences.sInstance.setDefaultSignature(editable.toString());
      }
    });
  }

  /**
   * Spinner row for the default VibrationPattern, backed by the
   * sent_custom_notification_vibration_patterns array. The spinner, its label and the row are
   * disabled while notifications are off.
   */
  final void initDefaultVibrationPatternSpinner() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.sent_custom_notification_vibration_patterns, R.layout.item_dropdown);
    mDefaultVibrationPattern.setAdapter(adapter);

    mDefaultVibrationPattern.setSelection(Preferences.sInstance.getDefaultVibrationPattern().ordinal(), false);
    mDefaultVibrationPattern.post(new Runnable() {
      @Override
      public void run() {
        mDefaultVibrationPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Unlike the other spinner setters, this one receives the context as well as the
            // chosen constant.
            Preferences.sInstance.setDefaultVibrationPattern(mContext, Preferences.VibrationPattern.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    // The enabled state is read from the notifications preference at the time this method runs.
    mDefaultVibrationPattern.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mDefaultVibrationPatternContainer.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mDefaultVibrationPatternText.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mDefaultVibrationPatternContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mDefaultVibrationPattern.performClick();
      }
    });
  }

  /**
   * Binds the delivered-notification option and greys it out while delivery reports are off.
   */
  final void initDeliveryNotification() {
    mDeliveryNotificationText.setText(Preferences.sInstance.deliveryNotification() ? getString(R.string.notification_for_message_delivered_enabled) : getString(R.string.notification_for_message_delivered_disabled));
    mDeliveryNotificationSwitch.setChecked(Preferences.sInstance.deliveryNotification());
    mDeliveryNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setDeliveryNotification(checked);
        mDeliveryNotificationText.setText(Preferences.sInstance.deliveryNotification() ? getString(R.string.notification_for_message_delivered_enabled) : getString(R.string.notification_for_message_delivered_disabled));
      }
    });
    // The delivery reports listener runs this method again, so the state follows that switch.
    mDeliveryNotificationSwitch.setEnabled(Preferences.sInstance.getDeliveryReports());
    mDeliveryNotificationText.setEnabled(Preferences.sInstance.getDeliveryReports());
    mDeliveryNotificationContainer.setEnabled(Preferences.sInstance.getDeliveryReports());
    mDeliveryNotificationContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mDeliveryNotificationSwitch.setChecked(!mDeliveryNotificationSwitch.isChecked());
      }
    });
  }

  /**
   * Master switch for delivery reports; the delivery toast and delivery notification rows depend
   * on it.
   */
  private void initDeliveryReports() {
    mDeliveryReportsText.setText(Preferences.sInstance.getDeliveryReports() ? getString(R.string.delivery_reports_enabled) : getString(R.string.delivery_reports_disabled));
    mDeliveryReportsSwitch.setChecked(Preferences.sInstance.getDeliveryReports());
    mDeliveryReportsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setDeliveryReports(checked);
        mDeliveryReportsText.setText(Preferences.sInstance.getDeliveryReports() ? getString(R.string.delivery_reports_enabled) : getString(R.string.delivery_reports_disabled));
        // Re-running both init methods re-reads the new value and re-enables or greys out those
        // rows. Their listeners are replaced rather than stacked, because
        // setOnCheckedChangeListener and setOnClickListener keep only one listener each.
        initDeliveryNotification();
        initDeliveryToast();
      }
    });
    mDeliveryReportsContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mDeliveryReportsSwitch.setChecked(!mDeliveryReportsSwitch.isChecked());
      }
    });
  }

  /**
   * Binds the delivered-toast option. Like initDeliveryNotification, it runs both from
   * onActivityCreated and from the delivery reports listener. Each call resets the label, the
   * switch, the listener and the enabled state from the stored values, so repeated calls leave the
   * same result.
   */
  final void initDeliveryToast() {
    mDeliveryToastText.setText(Preferences.sInstance.getDeliveryToast() ? getString(R.string.toast_when_message_delivered_enabled) : getString(R.string.toast_when_message_delivered_disabled));
    mDeliveryToastSwitch.setChecked(Preferences.sInstance.getDeliveryToast());
    mDeliveryToastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setDeliveryToast(checked);
        mDeliveryToastText.setText(Preferences.sInstance.getDeliveryToast() ? getString(R.string.toast_when_message_delivered_enabled) : getString(R.string.toast_when_message_delivered_disabled));
      }
    });
    // Delivery toasts need delivery reports, so the row follows getDeliveryReports().
    mDeliveryToastSwitch.setEnabled(Preferences.sInstance.getDeliveryReports());
    mDeliveryToastText.setEnabled(Preferences.sInstance.getDeliveryReports());
    mDeliveryToastContainer.setEnabled(Preferences.sInstance.getDeliveryReports());
    mDeliveryToastContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mDeliveryToastSwitch.setChecked(!mDeliveryToastSwitch.isChecked());
      }
    });
  }

  /**
   * Binds driving mode. Only the switch state is read and written here; the label keeps whatever
   * text the layout gives it.
   */
  private void initDrivingMode() {
    mDrivingModeSwitch.setChecked(Preferences.sInstance.drivingMode());
    mDrivingModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setDrivingMode(checked);
      }
    });
    mDrivingModeContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mDrivingModeSwitch.setChecked(!mDrivingModeSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for filtering duplicate messages.
   */
  private void initFIlterDuplicateMessages() {
    mFilterDuplicateMessagesText.setText(Preferences.sInstance.filterDuplicateMessages() ? getString(R.string.filter_duplicate_messages_enabled) : getString(R.string.filter_duplicate_messages_disabled));
    mFilterDuplicateMessagesSwitch.setChecked(Preferences.sInstance.filterDuplicateMessages());
    mFilterDuplicateMessagesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setFilterDuplicateMessages(checked);
        mFilterDuplicateMessagesText.setText(Preferences.sInstance.filterDuplicateMessages() ? getString(R.string.filter_duplicate_messages_enabled) : getString(R.string.filter_duplicate_messages_disabled));
      }
    });
    mFilterDuplicateMessagesContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mFilterDuplicateMessagesSwitch.setChecked(!mFilterDuplicateMessagesSwitch.isChecked());
      }
    });
  }

  /**
   * Spinner row for Preferences.FontSize over the font_sizes array, with the same
   * ordinal-to-position mapping as the other spinners.
   */
  private void initFontSizeSpinner() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.font_sizes, R.layout.item_dropdown);
    mFontSizeSpinner.setAdapter(adapter);

    mFontSizeSpinner.setSelection(Preferences.sInstance.getFontSize().ordinal(), false);
    mFontSizeSpinner.post(new Runnable() {
      @Override
      public void run() {
        mFontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Preferences.sInstance.setFontSize(Preferences.FontSize.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    mFontSizeContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mFontSizeSpinner.performClick();
      }
    });
  }

  /**
   * Spinner row for Preferences.FontType over the fonts array. The stored ordinal selects the row
   * and the row position picks the constant, so both must list the fonts in the same order.
   */
  private void initFontType() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.fonts, R.layout.item_dropdown);
    mFontSpinner.setAdapter(adapter);

    mFontSpinner.setSelection(Preferences.sInstance.getFontType().ordinal(), false);
    mFontSpinner.post(new Runnable() {
      @Override
      public void run() {
        mFontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Preferences.sInstance.setFontType(Preferences.FontType.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    mFontTypeContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mFontSpinner.performClick();
      }
    });
  }

  /**
   * Boolean row that sets whether multipart SMS is forced to go as MMS.
   */
  private void initForceSendMultiPartSmsAsMms() {
    mForceSendMultiPartSmsAsMmsText.setText(Preferences.sInstance.getForceSendMultiPartSmsAsMms() ? getString(R.string.force_send_multipart_as_mms_enabled) : getString(R.string.force_send_multipart_as_mms_disabled));
    mForceSendMultiPartSmsAsMmsSwitch.setChecked(Preferences.sInstance.getForceSendMultiPartSmsAsMms());
    mForceSendMultiPartSmsAsMmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setForceSendMultiPartSmsAsMms(checked);
        mForceSendMultiPartSmsAsMmsText.setText(Preferences.sInstance.getForceSendMultiPartSmsAsMms() ? getString(R.string.force_send_multipart_as_mms_enabled) : getString(R.string.force_send_multipart_as_mms_disabled));
      }
    });
    mForceSendMultiPartSmsAsMmsContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mForceSendMultiPartSmsAsMmsSwitch.setChecked(!mForceSendMultiPartSmsAsMmsSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for full-width messages.
   */
  private void initFullWidthMessages() {
    mFullWidthMessagesText.setText(Preferences.sInstance.fullWidthMessages() ? getString(R.string.full_width_messages_enabled) : getString(R.string.full_width_messages_disabled));
    mFullWidthMessagesSwitch.setChecked(Preferences.sInstance.fullWidthMessages());
    mFullWidthMessagesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setFullWidthMessages(checked);
        mFullWidthMessagesText.setText(Preferences.sInstance.fullWidthMessages() ? getString(R.string.full_width_messages_enabled) : getString(R.string.full_width_messages_disabled));
      }
    });
    mFullWidthMessagesContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mFullWidthMessagesSwitch.setChecked(!mFullWidthMessagesSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for heads-up notifications.
   */
  private void initHeadsUpNotifications() {
    mHeadsUpNotificationsText.setText(Preferences.sInstance.headsUpNotifications() ? getString(R.string.heads_up_notification_enabled) : getString(R.string.heads_up_notification_disabled));
    mHeadsUpNotificationsSwitch.setChecked(Preferences.sInstance.headsUpNotifications());
    mHeadsUpNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setHeadsUpNotifications(checked);
        mHeadsUpNotificationsText.setText(Preferences.sInstance.headsUpNotifications() ? getString(R.string.heads_up_notification_enabled) : getString(R.string.heads_up_notification_disabled));
      }
    });
    mHeadsUpNotificationsContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mHeadsUpNotificationsSwitch.setChecked(!mHeadsUpNotificationsSwitch.isChecked());
      }
    });
  }

  /**
   * Binds whether watches are included in privacy mode. initPriacyMode's listener calls this
   * method again, so the row follows the privacy switch.
   */
  final void initIncludeWatches() {
    mIncludeWatchesText.setText(Preferences.sInstance.includeWatches() ? getString(R.string.watches_included_in_privacy_mode) : getString(R.string.watches_excluded_in_privacy_mode));
    mIncludeWatchesSwitch.setChecked(Preferences.sInstance.includeWatches());
    mIncludeWatchesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setIncludeWatches(checked);
        mIncludeWatchesText.setText(Preferences.sInstance.includeWatches() ? getString(R.string.watches_included_in_privacy_mode) : getString(R.string.watches_excluded_in_privacy_mode));
      }
    });
    // Needs both privacy mode and notifications on. With privacy on and notifications off the
    // result is false, and the label, switch and row are all disabled.
    boolean enabled = Preferences.sInstance.privacyMode() && Preferences.sInstance.getNotificationsEnabled();
    mIncludeWatchesText.setEnabled(enabled);
    mIncludeWatchesSwitch.setEnabled(enabled);
    mIncludeWatchesContainer.setEnabled(enabled);
    mIncludeWatchesContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mIncludeWatchesSwitch.setChecked(!mIncludeWatchesSwitch.isChecked());
      }
    });
  }

  /**
   * Maps a two-way keyboard choice onto a switch. Checked means the stored keyboard type equals
   * the smiley keyboard value; unchecking stores the space keyboard value. Any stored type other
   * than the smiley value shows as unchecked.
   */
  private void initKeyboardType() {
    mKeyboardTypeText.setText(Preferences.sInstance.getKeyboardType() == Preferences.sInstance.getSmileyKeyboard() ? getString(R.string.keyboard_type_enabled) : getString(R.string.keyboard_type_disabled));
    mKeyboardTypeSwitch.setChecked(Preferences.sInstance.getKeyboardType() == Preferences.sInstance.getSmileyKeyboard());
    mKeyboardTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Stores one of the two keyboard values and then derives the label from what is stored,
        // using the same comparison as the initial state.
        Preferences.sInstance.setKeyboardType(checked ? Preferences.sInstance.getSmileyKeyboard() : Preferences.sInstance.getSpaceKeyboard());
        mKeyboardTypeText.setText(Preferences.sInstance.getKeyboardType() == Preferences.sInstance.getSmileyKeyboard() ? getString(R.string.keyboard_type_enabled) : getString(R.string.keyboard_type_disabled));
      }
    });
    mKeyboardTypeContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mKeyboardTypeSwitch.setChecked(!mKeyboardTypeSwitch.isChecked());
      }
    });
  }

  /**
   * The legal label opens LicensesDialog with the host activity as context.
   */
  private void initLegalButton() {
    mLegal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LicensesDialog.show(mContext);
      }
    });
  }

  /**
   * Boolean row for showing the total message count.
   */
  private void initMessageCount() {
    mMessageCountText.setText(Preferences.sInstance.messageCount() ? getString(R.string.show_total_message_count_enabled) : getString(R.string.show_total_message_count_disabled));
    mMessageCountSwitch.setChecked(Preferences.sInstance.messageCount());
    mMessageCountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setMessageCount(checked);
        mMessageCountText.setText(Preferences.sInstance.messageCount() ? getString(R.string.show_total_message_count_enabled) : getString(R.string.show_total_message_count_disabled));
      }
    });
    mMessageCountContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mMessageCountSwitch.setChecked(!mMessageCountSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for the message length counter.
   */
  private void initMessageLengthCounter() {
    mMessageLengthCounterText.setText(Preferences.sInstance.messageLengthCounter() ? getString(R.string.message_length_counter_enabled) : getString(R.string.message_length_counter_disabled));
    mMessageLengthCounterSwitch.setChecked(Preferences.sInstance.messageLengthCounter());
    mMessageLengthCounterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setMessageLengthCounter(checked);
        mMessageLengthCounterText.setText(Preferences.sInstance.messageLengthCounter() ? getString(R.string.message_length_counter_enabled) : getString(R.string.message_length_counter_disabled));
      }
    });
    mMessageLengthCounterContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mMessageLengthCounterSwitch.setChecked(!mMessageLengthCounterSwitch.isChecked());
      }
    });
  }

  /**
   * Uses the same restore-then-watch pattern as the signature field, for the MMSC string. Each
   * edit stores the full current text exactly as typed.
   */
  private void initMmscEditor() {
    if (!TextUtils.isEmpty(Preferences.sInstance.mmsc())) {
      mMmscEditText.setText(Preferences.sInstance.mmsc());
      mMmscEditText.setSelection(mMmscEditText.getText().length());
    }
    mMmscEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        Preferences.sInstance.setMmsc(editable.toString());
      }
    });
  }

  /**
   * Binds whether the user is asked to pick a SIM on each send. On single-SIM devices
   * initSimSelector hides this row, but it is still initialised.
   */
  private void initMultiSimAskEverySend() {
    mMultiSimAskEverySendText.setText(Preferences.sInstance.multiSimAskEverySend() ? getString(R.string.multi_sim_ask_to_select_sim_before_sending) : getString(R.string.multi_sim_select_sim_before_sending));
    mMultiSimAskEverySendSwitch.setChecked(Preferences.sInstance.multiSimAskEverySend());
    mMultiSimAskEverySendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setMultiSimAskEverySend(checked);
        mMultiSimAskEverySendText.setText(Preferences.sInstance.multiSimAskEverySend() ? getString(R.string.multi_sim_ask_to_select_sim_before_sending) : getString(R.string.multi_sim_select_sim_before_sending));
      }
    });
    mMultiSimAskEverySendContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mMultiSimAskEverySendSwitch.setChecked(!mMultiSimAskEverySendSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for the new-message mobile-only option.
   */
  private void initNewMessageMobileOnly() {
    mNewMessageMobileOnlyText.setText(Preferences.sInstance.newMessageMobileOnly() ? getString(R.string.new_message_is_mobile_only_enabled) : getString(R.string.new_message_is_mobile_only_disabled));
    mNewMessageMobileOnlySwitch.setChecked(Preferences.sInstance.newMessageMobileOnly());
    mNewMessageMobileOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setNewMessageMobileOnly(checked);
        mNewMessageMobileOnlyText.setText(Preferences.sInstance.newMessageMobileOnly() ? getString(R.string.new_message_is_mobile_only_enabled) : getString(R.string.new_message_is_mobile_only_disabled));
      }
    });
    mNewMessageMobileOnlyContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mNewMessageMobileOnlySwitch.setChecked(!mNewMessageMobileOnlySwitch.isChecked());
      }
    });
  }

  /**
   * Master notifications switch. Besides onActivityCreated, it runs from onResume and whenever the
   * NOTIFICATIONS_ENABLED key changes, so its switch and label catch up with changes made
   * elsewhere. The sound, vibration, repeat, wake screen, privacy, ringtone, LED colour, vibration
   * pattern and preview rows read this value for their enabled state when their own init methods
   * run.
   */
  private void initNotifications() {
    mNotificationsText.setText(Preferences.sInstance.getNotificationsEnabled() ? getString(R.string.notifications_enabled) : getString(R.string.notifications_disabled));
    mNotificationsSwitch.setChecked(Preferences.sInstance.getNotificationsEnabled());
    mNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setNotificationsEnabled(checked);
        mNotificationsText.setText(Preferences.sInstance.getNotificationsEnabled() ? getString(R.string.notifications_enabled) : getString(R.string.notifications_disabled));
      }
    });
    mNotificationsContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mNotificationsSwitch.setChecked(!mNotificationsSwitch.isChecked());
      }
    });
  }

  /**
   * Binds notification sound. It is greyed out while notifications are off, with the value read
   * when this method runs.
   */
  final void initNotificationsSound() {
    mNotificationsSoundText.setText(Preferences.sInstance.getNotificationsSoundEnabled() ? getString(R.string.sound_enabled) : getString(R.string.sound_disabled));
    mNotificationsSoundSwitch.setChecked(Preferences.sInstance.getNotificationsSoundEnabled());
    mNotificationsSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setNotificationsSoundEnabled(checked);
        mNotificationsSoundText.setText(Preferences.sInstance.getNotificationsSoundEnabled() ? getString(R.string.sound_enabled) : getString(R.string.sound_disabled));
      }
    });
    mNotificationsSoundSwitch.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mNotificationsSoundText.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mNotificationsSoundContainer.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mNotificationsSoundContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mNotificationsSoundSwitch.setChecked(!mNotificationsSoundSwitch.isChecked());
      }
    });
  }

  /**
   * Binds notification vibration, with the same notifications-dependent enabled state as the sound
   * row.
   */
  final void initNotificationsVibration() {
    mNotificationsVibrationText.setText(Preferences.sInstance.getNotificationsVibrationEnabled() ? getString(R.string.vibration_enabled) : getString(R.string.vibration_disabled));
    mNotificationsVibrationSwitch.setChecked(Preferences.sInstance.getNotificationsVibrationEnabled());
    mNotificationsVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setNotificationsVibrationEnabled(checked);
        mNotificationsVibrationText.setText(Preferences.sInstance.getNotificationsVibrationEnabled() ? getString(R.string.vibration_enabled) : getString(R.string.vibration_disabled));
      }
    });
    mNotificationsVibrationText.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mNotificationsVibrationSwitch.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mNotificationsVibrationContainer.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mNotificationsVibrationContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mNotificationsVibrationSwitch.setChecked(!mNotificationsVibrationSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for overlay theming.
   */
  private void initOverlayTheming() {
    mOverlayThemingText.setText(Preferences.sInstance.overlaysTheming() ? getString(R.string.overlays_theming_enabled) : getString(R.string.overlays_theming_disabled));
    mOverlayThemingSwitch.setChecked(Preferences.sInstance.overlaysTheming());
    mOverlayThemingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setOverlaysTheming(checked);
        mOverlayThemingText.setText(Preferences.sInstance.overlaysTheming() ? getString(R.string.overlays_theming_enabled) : getString(R.string.overlays_theming_disabled));
      }
    });
    mOverlayThemingContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mOverlayThemingSwitch.setChecked(!mOverlayThemingSwitch.isChecked());
      }
    });
  }

  /**
   * Posts a sample notification through NotificationUtils; the button is disabled while
   * notifications are off.
   */
  final void initPreviewNotification() {
    mPreviewNotification.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mPreviewNotification.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Every argument is a constant, so each tap makes the same call with the same text and
        // numbers.
        NotificationUtils.showNotification(mContext, "This is a notification... Kapeesh?", "test", "-1".hashCode(), true, 0);
      }
    });
  }

  /**
   * Binds privacy mode, which is disabled while notifications are off. Its listener refreshes the
   * include-watches row, which depends on it.
   */
  final void initPriacyMode() {
    mPrivacyModeText.setText(Preferences.sInstance.privacyMode() ? getString(R.string.privacy_mode_enabled) : getString(R.string.privacy_mode_disabled));
    mPrivacyModeSwitch.setChecked(Preferences.sInstance.privacyMode());
    mPrivacyModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setPrivacyMode(checked);
        mPrivacyModeText.setText(Preferences.sInstance.privacyMode() ? getString(R.string.privacy_mode_enabled) : getString(R.string.privacy_mode_disabled));
        initIncludeWatches();
      }
    });
    mPrivacyModeText.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mPrivacyModeSwitch.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mPrivacyModeContainer.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mPrivacyModeContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mPrivacyModeSwitch.setChecked(!mPrivacyModeSwitch.isChecked());
      }
    });
  }

  /**
   * Restores and watches the proxy address field; every edit stores the whole current text.
   */
  private void initProxyAddress() {
    if (!TextUtils.isEmpty(Preferences.sInstance.proxyAddress())) {
      mProxyAddressEditText.setText(Preferences.sInstance.proxyAddress());
      mProxyAddressEditText.setSelection(mProxyAddressEditText.getText().length());
    }
    mProxyAddressEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        Preferences.sInstance.setProxyAddress(editable.toString());
      }
    });
  }

  /**
   * The port is kept as a string: typing '8080' stores '8', '80', '808' and then '8080', with no
   * numeric check in this method.
   */
  private void initProxyPort() {
    if (!TextUtils.isEmpty(Preferences.sInstance.proxyPort())) {
      mProxyPortEditText.setText(Preferences.sInstance.proxyPort());
      mProxyPortEditText.setSelection(mProxyPortEditText.getText().length());
    }
    mProxyPortEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        Preferences.sInstance.setProxyPort(editable.toString());
      }
    });
  }

  /**
   * Binds the automatic quick reply popup and passes its state on to the two lockscreen rows.
   */
  private void initQuickReply() {
    mQuickReplyText.setText(Preferences.sInstance.getAutoQuickReplyPopup() ? getString(R.string.quick_reply_notification_enabled) : getString(R.string.quick_reply_notification_disabled));
    mQuickReplySwitch.setChecked(Preferences.sInstance.getAutoQuickReplyPopup());
    mQuickReplySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setAutoQuickReplyPopup(checked);
        mQuickReplyText.setText(Preferences.sInstance.getAutoQuickReplyPopup() ? getString(R.string.quick_reply_notification_enabled) : getString(R.string.quick_reply_notification_disabled));
        // The above-lockscreen row follows this switch directly, while the screen-on row also
        // needs above-lockscreen. With this switch on and above-lockscreen off, only the first row
        // is enabled.
        mAtopLockscreenSwitch.setEnabled(checked);
        mAtopLockscreenText.setEnabled(checked);
        mAtopLockscreenContainer.setEnabled(checked);
        mAtopLockscreenScreenOnText.setEnabled(checked && Preferences.sInstance.atopLockscreen());
        mAtopLockscreenScreenOnSwitch.setEnabled(checked && Preferences.sInstance.atopLockscreen());
        mAtopLockscreenScreenOnContainer.setEnabled(checked && Preferences.sInstance.atopLockscreen());
      }
    });
    mQuickReplyContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mQuickReplySwitch.setChecked(!mQuickReplySwitch.isChecked());
      }
    });
  }

  /**
   * Binds the quick send notification and starts or stops QuickSendService to match.
   */
  private void initQuickSendNotification() {
    mQuickSendText.setText(Preferences.sInstance.getQuickSendNotification() ? getString(R.string.quick_reply_send_button_enabled) : getString(R.string.quick_reply_send_button_disabled));
    mQuickSendSwitch.setChecked(Preferences.sInstance.getQuickSendNotification());
    mQuickSendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setQuickSendNotification(checked);
        // An explicit intent to QuickSendService through the host activity. A start on a running
        // service delivers another start command to it, and stopService on a service that is not
        // running returns false.
        Intent quickSend = new Intent(getActivity(), QuickSendService.class);
        if (checked) {
          getActivity().startService(quickSend);
        } else {
          getActivity().stopService(quickSend);
        }
        mQuickSendText.setText(Preferences.sInstance.getQuickSendNotification() ? getString(R.string.quick_reply_send_button_enabled) : getString(R.string.quick_reply_send_button_disabled));
      }
    });
    mQuickSendContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mQuickSendSwitch.setChecked(!mQuickSendSwitch.isChecked());
      }
    });
  }

  /**
   * Binds repeated notifications, disabled while notifications are off.
   */
  final void initRepeat() {
    mRepeatText.setText(Preferences.sInstance.repeatNotifications() ? getString(R.string.repeat_notifications_enabled) : getString(R.string.repeat_notifications_disabled));
    mRepeatSwitch.setChecked(Preferences.sInstance.repeatNotifications());
    mRepeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setRepeatNotifications(checked);
        mRepeatText.setText(Preferences.sInstance.repeatNotifications() ? getString(R.string.repeat_notifications_enabled) : getString(R.string.repeat_notifications_disabled));
      }
    });
    mRepeatText.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mRepeatSwitch.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mRepeatContainer.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mRepeatContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mRepeatSwitch.setChecked(!mRepeatSwitch.isChecked());
      }
    });
  }

  /**
   * Stores the open state of each of the seven collapsible sections and scrolls the settings list
   * down shortly after one changes. The seven listeners differ only in the panel and the
   * preference pair they use.
   */
  private void initSectionsSupport() {
    mConversationListSection.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
      @Override
      public void onExpand(Boolean isExpand) {
        // Acts only when the reported state differs from the stored one. A report that repeats the
        // stored state changes nothing and does not scroll.
        if (Preferences.sInstance.getConversationListSection() != isExpand) {
          Preferences.sInstance.setConversationListSection(isExpand);
          // Applies the new state to the panel itself, passing false as the second argument, as
          // every listener below does.
          mConversationListSection.setExpand(isExpand, false);
          // The scroll is posted through the delay spinner's handler on the main thread and runs
          // 10 ms later. From scrollY 300 it targets 2300; ScrollView limits the target to its
          // scrollable range, so near the end it stops at the bottom.
          mAnimationDelaySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
              mSettingsScrollView.smoothScrollTo(0, mSettingsScrollView.getScrollY() + 2000);
            }
          }, 10);
        }
      }
    });
    mThemingSection.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
      @Override
      public void onExpand(Boolean isExpand) {
        if (Preferences.sInstance.getThemingSection() != isExpand) {
          Preferences.sInstance.setThemingSection(isExpand);
          mThemingSection.setExpand(isExpand, false);
          mAnimationDelaySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
              mSettingsScrollView.smoothScrollTo(0, mSettingsScrollView.getScrollY() + 2000);
            }
          }, 10);
        }
      }
    });
    mMessageStatusSection.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
      @Override
      public void onExpand(Boolean isExpand) {
        if (Preferences.sInstance.getMessageStatusSection() != isExpand) {
          Preferences.sInstance.setMessageStatusSection(isExpand);
          mMessageStatusSection.setExpand(isExpand, false);
          mAnimationDelaySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
              mSettingsScrollView.smoothScrollTo(0, mSettingsScrollView.getScrollY() + 2000);
            }
          }, 10);
        }
      }
    });
    mMiscellaneousSection.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
      @Override
      public void onExpand(Boolean isExpand) {
        if (Preferences.sInstance.getMiscellaneousSection() != isExpand) {
          Preferences.sInstance.setMiscellaneousSection(isExpand);
          mMiscellaneousSection.setExpand(isExpand, false);
          mAnimationDelaySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
              mSettingsScrollView.smoothScrollTo(0, mSettingsScrollView.getScrollY() + 2000);
            }
          }, 10);
        }
      }
    });
    mNotificationsSection.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
      @Override
      public void onExpand(Boolean isExpand) {
        if (Preferences.sInstance.getNotificationsSection() != isExpand) {
          Preferences.sInstance.setNotificationsSection(isExpand);
          mNotificationsSection.setExpand(isExpand, false);
          mAnimationDelaySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
              mSettingsScrollView.smoothScrollTo(0, mSettingsScrollView.getScrollY() + 2000);
            }
          }, 10);
        }
      }
    });
    // The quick reply section follows the same compare, store, apply and scroll steps as the
    // sections above.
    mQuickReplySection.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
      @Override
      public void onExpand(Boolean isExpand) {
        if (Preferences.sInstance.getQuickReplySection() != isExpand) {
          Preferences.sInstance.setQuickReplySection(isExpand);
          mQuickReplySection.setExpand(isExpand, false);
          mAnimationDelaySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
              mSettingsScrollView.smoothScrollTo(0, mSettingsScrollView.getScrollY() + 2000);
            }
          }, 10);
        }
      }
    });
    mConversationsSection.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
      @Override
      public void onExpand(Boolean isExpand) {
        if (Preferences.sInstance.getConversationsSection() != isExpand) {
          Preferences.sInstance.setConversationsSection(isExpand);
          mConversationsSection.setExpand(isExpand, false);
          mAnimationDelaySpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
              mSettingsScrollView.smoothScrollTo(0, mSettingsScrollView.getScrollY() + 2000);
            }
          }, 10);
        }
      }
    });
  }

  /**
   * Boolean row for send confirmation.
   */
  private void initSendConfirm() {
    mSendConfirmText.setText(Preferences.sInstance.sendConfirm() ? getString(R.string.send_confirmation_enabled) : getString(R.string.send_confirmation_disabled));
    mSendConfirmSwitch.setChecked(Preferences.sInstance.sendConfirm());
    mSendConfirmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSendConfirm(checked);
        mSendConfirmText.setText(Preferences.sInstance.sendConfirm() ? getString(R.string.send_confirmation_enabled) : getString(R.string.send_confirmation_disabled));
      }
    });
    mSendConfirmContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSendConfirmSwitch.setChecked(!mSendConfirmSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for send delay.
   */
  private void initSendDelay() {
    mSendDelayText.setText(Preferences.sInstance.sendDelay() ? getString(R.string.send_delay_enabled) : getString(R.string.send_delay_disabled));
    mSendDelaySwitch.setChecked(Preferences.sInstance.sendDelay());
    mSendDelaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSendDelay(checked);
        mSendDelayText.setText(Preferences.sInstance.sendDelay() ? getString(R.string.send_delay_enabled) : getString(R.string.send_delay_disabled));
      }
    });
    mSendDelayContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSendDelaySwitch.setChecked(!mSendDelaySwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for a notification when a message is sent.
   */
  private void initSentNotification() {
    mSentNotificationText.setText(Preferences.sInstance.sentNotification() ? getString(R.string.show_notification_when_sent_enabled) : getString(R.string.show_notification_when_sent_disabled));
    mSentNotificationSwitch.setChecked(Preferences.sInstance.sentNotification());
    mSentNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSentNotification(checked);
        mSentNotificationText.setText(Preferences.sInstance.sentNotification() ? getString(R.string.show_notification_when_sent_enabled) : getString(R.string.show_notification_when_sent_disabled));
      }
    });
    mSentNotificationContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSentNotificationSwitch.setChecked(!mSentNotificationSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for a popup when a message is sent.
   */
  private void initSentToastContainer() {
    mSentToastText.setText(Preferences.sInstance.sentToast() ? getString(R.string.show_popup_when_message_is_sent_enabled) : getString(R.string.show_popup_when_message_is_sent_disabled));
    mSentToastSwitch.setChecked(Preferences.sInstance.sentToast());
    mSentToastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSentToast(checked);
        mSentToastText.setText(Preferences.sInstance.sentToast() ? getString(R.string.show_popup_when_message_is_sent_enabled) : getString(R.string.show_popup_when_message_is_sent_disabled));
      }
    });
    mSentToastContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSentToastSwitch.setChecked(!mSentToastSwitch.isChecked());
      }
    });
  }

  /**
   * The button opens SimNamesDialog; initSimSelector hides it on single-SIM devices.
   */
  private void initSetSimNames() {
    mSetSimNames.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SimNamesDialog.show(mContext);
      }
    });
  }

  /**
   * Boolean row for showing the original send date.
   */
  private void initShowOriginalSendDate() {
    mShowOriginalSendDateText.setText(Preferences.sInstance.showOriginalSendDate() ? getString(R.string.show_original_send_date_enabled) : getString(R.string.show_original_send_date_disabled));
    mShowOriginalSendDateSwitch.setChecked(Preferences.sInstance.showOriginalSendDate());
    mShowOriginalSendDateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setShowOriginalSendDate(checked);
        mShowOriginalSendDateText.setText(Preferences.sInstance.showOriginalSendDate() ? getString(R.string.show_original_send_date_enabled) : getString(R.string.show_original_send_date_disabled));
      }
    });
    mShowOriginalSendDateContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mShowOriginalSendDateSwitch.setChecked(!mShowOriginalSendDateSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for keeping notifications silent while the app is open.
   */
  private void initSilentIfAppIsOpen() {
    mSilentIfAppIsOpenText.setText(Preferences.sInstance.silentIfAppIsOpen() ? getString(R.string.silent_if_app_is_open_enabled) : getString(R.string.silent_if_app_is_open_disabled));
    mSilentIfAppIsOpenSwitch.setChecked(Preferences.sInstance.silentIfAppIsOpen());
    mSilentIfAppIsOpenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSilentIfAppIsOpen(checked);
        mSilentIfAppIsOpenText.setText(Preferences.sInstance.silentIfAppIsOpen() ? getString(R.string.silent_if_app_is_open_enabled) : getString(R.string.silent_if_app_is_open_disabled));
      }
    });
    mSilentIfAppIsOpenContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSilentIfAppIsOpenSwitch.setChecked(!mSilentIfAppIsOpenSwitch.isChecked());
      }
    });
  }

  @TargetApi(22)
  private void initSimSelector() {
    if (!SimManager.sInstance.isMultiSim()) {
      mSimSelectorContainer.setVisibility(View.GONE);
      mMultiSimAskEverySendContainer.setVisibility(View.GONE);
      mMultiSimAskEverySendSwitch.setVisibility(View.GONE);
      mMultiSimAskEverySendText.setVisibility(View.GONE);
      mMultiSimDivider.setVisibility(View.GONE);
      mSetSimNames.setVisibility(View.GONE);
    } else {
      // The stored SIM index is used directly as the spinner position, and picks are stored the
      // same way, so the stored index and the adapter order must agree.
      mSimSpinner.setAdapter(SimManager.sInstance.getSimsAdapter(-1));
      mSimSpinner.setSelection(Preferences.sInstance.getSelectedSimIndex(), false);
      mSimSpinner.post(new Runnable() {
        @Override
        public void run() {
          mSimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
              Preferences.sInstance.setSelectedSimIndex(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
              //do nothing
            }
          });
        }
      });
      // On multi-SIM devices the row opens the SIM dropdown; on single-SIM devices it is hidden
      // and no click listener is set.
      mSimSelectorContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mSimSpinner.performClick();
        }
      });
    }
  }

  /**
   * Boolean row for converting smileys to emoji.
   */
  private void initSmileyToEmoji() {
    mSmileyToEmojiText.setText(Preferences.sInstance.smileyToEmoji() ? getString(R.string.smiley_to_emoji_enabled) : getString(R.string.smiley_to_emoji_disabled));
    mSmileyToEmojiSwitch.setChecked(Preferences.sInstance.smileyToEmoji());
    mSmileyToEmojiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSmileyToEmoji(checked);
        mSmileyToEmojiText.setText(Preferences.sInstance.smileyToEmoji() ? getString(R.string.smiley_to_emoji_enabled) : getString(R.string.smiley_to_emoji_disabled));
      }
    });
    mSmileyToEmojiContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mSmileyToEmojiSwitch.setChecked(!mSmileyToEmojiSwitch.isChecked());
      }
    });
  }

  /**
   * Same restore-then-watch pattern as the other text fields, for the SMSC value.
   */
  private void initSmscEditor() {
    if (!TextUtils.isEmpty(Preferences.sInstance.smsc())) {
      mSmscEditText.setText(Preferences.sInstance.smsc());
      mSmscEditText.setSelection(mSmscEditText.getText().length());
    }
    mSmscEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        Preferences.sInstance.setSmsc(editable.toString());
      }
    });
  }

  /**
   * The switch is labelled as swapping delete for mark-as-read, but it stores its value through
   * swapDeleteForQuickReply and setSwapDeleteForQuickReply.
   */
  private void initSwapDeleteForMarkRead() {
    mSwapDeleteForMarkReadText.setText(Preferences.sInstance.swapDeleteForQuickReply() ? getString(R.string.swap_delete_to_mark_as_read_enabled) : getString(R.string.swap_delete_to_mark_as_read_disabled));
    mSwapDeleteForMarkReadSwitch.setChecked(Preferences.sInstance.swapDeleteForQuickReply());
    mSwapDeleteForMarkReadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSwapDeleteForQuickReply(checked);
        mSwapDeleteForMarkReadText.setText(Preferences.sInstance.swapDeleteForQuickReply() ? getString(R.string.swap_delete_to_mark_as_read_enabled) : getString(R.string.swap_delete_to_mark_as_read_disabled));
      }
    });
    mSwapDeleteForMarkReadContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSwapDeleteForMarkReadSwitch.setChecked(!mSwapDeleteForMarkReadSwitch.isChecked());
      }
    });
  }

  /**
   * Boolean row for marking a message read by swiping its notification away.
   */
  private void initSwipeNotificationMarkAsRead() {
    mSwipeNotificationMarkAsReadText.setText(Preferences.sInstance.swipeNotificationMarkAsRead() ? getString(R.string.swipe_notification_to_mark_as_read_enabled) : getString(R.string.swipe_notification_to_mark_as_read_disabled));
    mSwipeNotificationMarkAsReadSwitch.setChecked(Preferences.sInstance.swipeNotificationMarkAsRead());
    mSwipeNotificationMarkAsReadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setSwipeNotificationMarkAsRead(checked);
        mSwipeNotificationMarkAsReadText.setText(Preferences.sInstance.swipeNotificationMarkAsRead() ? getString(R.string.swipe_notification_to_mark_as_read_enabled) : getString(R.string.swipe_notification_to_mark_as_read_disabled));
      }
    });
    mSwipeNotificationMarkAsReadContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSwipeNotificationMarkAsReadSwitch.setChecked(!mSwipeNotificationMarkAsReadSwitch.isChecked());
      }
    });
  }

  /**
   * Spinner row for Preferences.Theme over the themes array, using the same ordinal mapping and
   * deferred listener as the other spinners.
   */
  private void initThemeSpinner() {
    ArrayAdapter adapter = ArrayAdapterBuilder.createFromResource(mContext, R.array.themes, R.layout.item_dropdown);
    mThemeSpinner.setAdapter(adapter);

    mThemeSpinner.setSelection(Preferences.sInstance.getTheme().ordinal(), false);
    mThemeSpinner.post(new Runnable() {
      @Override
      public void run() {
        mThemeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Preferences.sInstance.setTheme(Preferences.Theme.values()[i]);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
            //do nothing
          }
        });
      }
    });
    mAppThemeContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mThemeSpinner.performClick();
      }
    });
  }

  /**
   * Binds screen wake on notification, disabled while notifications are off.
   */
  final void initWakeScreen() {
    mWakeScreenText.setText(Preferences.sInstance.wakeScreen() ? getString(R.string.screen_wake_on_notification_enabled) : getString(R.string.screen_wake_on_notification_disabled));
    mWakeScreenSwitch.setChecked(Preferences.sInstance.wakeScreen());
    mWakeScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setWakeScreen(checked);
        mWakeScreenText.setText(Preferences.sInstance.wakeScreen() ? getString(R.string.screen_wake_on_notification_enabled) : getString(R.string.screen_wake_on_notification_disabled));
      }
    });
    mWakeScreenSwitch.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mWakeScreenText.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mWakeScreenContainer.setEnabled(Preferences.sInstance.getNotificationsEnabled());
    mWakeScreenContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mWakeScreenSwitch.setChecked(!mWakeScreenSwitch.isChecked());
      }
    });
  }

  /**
   * Checked shows the 'follows theme colour' label and unchecked shows the 'dark' label; the
   * boolean goes to setWidgetColor.
   */
  private void initWidgetColor() {
    mWidgetColorText.setText(Preferences.sInstance.widgetColor() ? getString(R.string.widget_follows_theme_color) : getString(R.string.widget_is_dark));
    mWidgetColorSwitch.setChecked(Preferences.sInstance.widgetColor());
    mWidgetColorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Preferences.sInstance.setWidgetColor(checked);
        mWidgetColorText.setText(Preferences.sInstance.widgetColor() ? getString(R.string.widget_follows_theme_color) : getString(R.string.widget_is_dark));
      }
    });
    mWidgetColorContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mWidgetColorSwitch.setChecked(!mWidgetColorSwitch.isChecked());
      }
    });
  }

  /**
   * Runs every init method once the views are injected; onCreateView has already run by this
   * point.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // init UI
    initLegalButton();
    initThemeSpinner();
    initAppTint();
    initAnimationSpinner();
    initDefaultVibrationPatternSpinner();
    // Delivery reports is set up before its two dependent rows. Each of those reads the preference
    // itself, so the order here does not change their state.
    initDeliveryReports();
    initDeliveryToast();
    initDeliveryNotification();
    initSendConfirm();
    initNotifications();
    initNotificationsSound();
    initNotificationsVibration();
    initRepeat();
    initPriacyMode();
    initDefaultRingtone();
    initDefaultLedColor();
    initPreviewNotification();
    initKeyboardType();
    // initQuickReply and initAtopLockscreen both touch the lockscreen views. Their enabled states
    // come from preferences, not from each other's switches, so either can run first.
    initQuickReply();
    initSimSelector();
    initFontType();
    initQuickSendNotification();
    initDefaultSignature();
    initForceSendMultiPartSmsAsMms();
    initAtopLockscreen();
    initAnimationDelaySpinner();
    initWakeScreen();
    initFullWidthMessages();
    initMessageCount();
    initConversationDate();
    initWidgetColor();
    initSentNotification();
    initNewMessageMobileOnly();
    initHeadsUpNotifications();
    initConversationListDividers();
    initAutoCloseOnSend();
    initAutoDownloadMms();
    initFontSizeSpinner();
    initMultiSimAskEverySend();
    initCloseKeyboardOnSend();
    initShowOriginalSendDate();
    initMessageLengthCounter();
    initSwapDeleteForMarkRead();
    initSendDelay();
    initSentToastContainer();
    initSwipeNotificationMarkAsRead();
    initSetSimNames();
    initCallConfirm();
    initAtopLockscreenScreenOn();
    initSilentIfAppIsOpen();
    initConversationAvatars();
    initFIlterDuplicateMessages();
    initSectionsSupport();
    initSmscEditor();
    initMmscEditor();
    initProxyAddress();
    initProxyPort();
    initAvatarAnimation();
    initSmileyToEmoji();
    initIncludeWatches();
    initOverlayTheming();
    initDrivingMode();
    // Any touch on the scroll view requests focus for the quick reply label, which moves focus off
    // the text fields if that label can take it. Returning false leaves the touch to the
    // ScrollView, so scrolling still works.
    mSettingsScrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        mQuickReplyText.requestFocus();
        return false;
      }
    });
  }

  /**
   * Handles only the ringtone picker. A cancelled pick or a missing Intent leaves the stored tone
   * unchanged, and any other request code is ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode != Activity.RESULT_CANCELED && data != null) {
      switch (requestCode) {
        case RINGTONE_PICKER:
          Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
          // Stores the picked tone as a URI string; the silent entry, a null URI, as "".
          Preferences.sInstance.setDefaultNotification(uri == null ? "" : uri.toString());
          break;
      }
    }
  }

  /**
   * Casts the host activity; attaching to an activity that is not a Messager throws
   * ClassCastException.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mContext = (Messager) activity;
  }

  /**
   * Inflates the settings layout without attaching it to container, since the fragment manager
   * adds it, and injects every view field from it.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  /**
   * ButterKnife.reset clears the injected view fields once the view hierarchy is gone, so no field
   * keeps the old views.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
  }

  /**
   * Stops listening to the shared preferences. The listener is registered only between onResume
   * and onPause, so changes made while paused are caught by the refresh in onResume.
   */
  @Override
  public void onPause() {
    super.onPause();
    Preferences.sInstance.prefs.unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * Refreshes the master notifications row before registering again, which picks up a
   * notifications change made while the fragment was not listening.
   */
  @Override
  public void onResume() {
    super.onResume();
    initNotifications();
    Preferences.sInstance.prefs.registerOnSharedPreferenceChangeListener(this);
  }

  /**
   * Reacts to two keys written from elsewhere: the notifications flag refreshes its row, and the
   * selected SIM index moves the spinner without animation. Other keys are ignored, and the
   * literal key strings are compared with equals.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (key.equals("NOTIFICATIONS_ENABLED")) {
      initNotifications();
    }
    if (key.equals("SELECTED_SIM")) {
      mSimSpinner.setSelection(Preferences.sInstance.getSelectedSimIndex(), false);
    }
  }
}
