/*
 * Binds the settings widgets of a NavigationDrawerFragment to that fragment's fields, and later
 * clears them again. inject looks up each widget by its R.id through the ButterKnife.Finder it is
 * given, casts it to the field's declared widget type, and stores it on the target fragment. reset
 * writes null back to the same fields in the same order. The class holds no state of its own; all
 * state lives on the target, whose fields must be reachable from this package for the assignments
 * to compile. inject must run before the fragment reads any of these fields, and after reset they
 * stay null until inject runs again.
 */
package com.project.materialmessaging.fragments;

import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.ExpandablePanel;
import com.project.materialmessaging.classes.RobotoButton;
import com.project.materialmessaging.classes.RobotoTextView;

/**
 * A holder for two static methods with no fields of its own. Callers use it only through inject
 * and reset, always passing the fragment explicitly as target.
 */
public class NavigationDrawerFragment$$ViewInjector {
  /**
   * Fills 164 widget fields on target, one findRequiredView call per field, in a fixed
   * top-to-bottom order. The finder decides how source is searched; source may be any object the
   * finder understands. findRequiredView fails instead of returning null when an id is absent, so
   * a layout missing any one of these ids stops binding at that point. Because the assignments run
   * one after another, a failure leaves a partial state. For example, if R.id.simSpinner were
   * missing, mSettingsScrollView and mFontSpinner would already be set and every later field would
   * keep its previous value.
   */
  public static void inject(ButterKnife.Finder finder, final com.project.materialmessaging.fragments.NavigationDrawerFragment target, Object source) {
    // This is the first lookup, so if source does not hold this layout at all, the failure
    // surfaces here before any field on target has been written. The quoted text "field
    // 'mSettingsScrollView'" is only the description the finder reports when the lookup fails; it
    // is never used to locate the field.
    target.mSettingsScrollView = (ScrollView) finder.findRequiredView(source, R.id.settingsScrollView, "field 'mSettingsScrollView'");
    // Seven Spinner fields are bound here and on the following lines. Each cast to Spinner throws
    // ClassCastException if the layout puts a different widget type under the id. That check
    // happens at run time only, so a layout edit that swaps the widget type compiles fine but
    // fails on the first inject.
    target.mFontSpinner = (Spinner) finder.findRequiredView(source, R.id.fontSpinner, "field 'mFontSpinner'");
    target.mSimSpinner = (Spinner) finder.findRequiredView(source, R.id.simSpinner, "field 'mSimSpinner'");
    target.mThemeSpinner = (Spinner) finder.findRequiredView(source, R.id.themeSpinner, "field 'mThemeSpinner'");
    target.mAppTintSpinner = (Spinner) finder.findRequiredView(source, R.id.appTintSpinner, "field 'mAppTintSpinner'");
    target.mAnimationSpinner = (Spinner) finder.findRequiredView(source, R.id.animationSpinner, "field 'mAnimationSpinner'");
    target.mAnimationDelaySpinner = (Spinner) finder.findRequiredView(source, R.id.animationDelaySpinner, "field 'mAnimationDelaySpinner'");
    target.mDefaultVibrationPattern = (Spinner) finder.findRequiredView(source, R.id.defaultVibrationPattern, "field 'mDefaultVibrationPattern'");
    // The cast requires the element with id legal to be a RobotoTextView or a subclass of it. A
    // plain TextView under this id would compile but throw ClassCastException at this line,
    // leaving all later fields unbound.
    target.mLegal = (RobotoTextView) finder.findRequiredView(source, R.id.legal, "field 'mLegal'");
    // The first of many triples that share one naming pattern: a LinearLayout container, a
    // SwitchCompat switch and a RobotoTextView text. Each member has its own id and its own
    // lookup. Nothing here ties the three together or checks that the switch and text sit inside
    // that container. Any relation between them comes only from the layout.
    target.mRepeatContainer = (LinearLayout) finder.findRequiredView(source, R.id.repeatContainer, "field 'mRepeatContainer'");
    target.mRepeatSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.repeatSwitch, "field 'mRepeatSwitch'");
    target.mRepeatText = (RobotoTextView) finder.findRequiredView(source, R.id.repeatText, "field 'mRepeatText'");
    // Privacy mode uses the same container, switch and text triple as repeat above. The three
    // casts must each match the layout, so changing one row's widget type means changing only the
    // matching cast, not its neighbours.
    target.mPrivacyModeContainer = (LinearLayout) finder.findRequiredView(source, R.id.privacyModeContainer, "field 'mPrivacyModeContainer'");
    target.mPrivacyModeSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.privacyModeSwitch, "field 'mPrivacyModeSwitch'");
    target.mPrivacyModeText = (RobotoTextView) finder.findRequiredView(source, R.id.privacyModeText, "field 'mPrivacyModeText'");
    target.mQuickReplyContainer = (LinearLayout) finder.findRequiredView(source, R.id.quickReplyContainer, "field 'mQuickReplyContainer'");
    target.mQuickReplySwitch = (SwitchCompat) finder.findRequiredView(source, R.id.quickReplySwitch, "field 'mQuickReplySwitch'");
    target.mQuickReplyText = (RobotoTextView) finder.findRequiredView(source, R.id.quickReplyText, "field 'mQuickReplyText'");
    // The notifications triple is bound here. The notification sound and vibration triples follow
    // a few lines down as separate ids, so binding one row never depends on another row being
    // present.
    target.mNotificationsContainer = (LinearLayout) finder.findRequiredView(source, R.id.notificationsContainer, "field 'mNotificationsContainer'");
    target.mNotificationsSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.notificationsSwitch, "field 'mNotificationsSwitch'");
    target.mNotificationsText = (RobotoTextView) finder.findRequiredView(source, R.id.notificationsText, "field 'mNotificationsText'");
    target.mKeyboardTypeContainer = (LinearLayout) finder.findRequiredView(source, R.id.keyboardTypeContainer, "field 'mKeyboardTypeContainer'");
    target.mKeyboardTypeSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.keyboardTypeSwitch, "field 'mKeyboardTypeSwitch'");
    target.mKeyboardTypeText = (RobotoTextView) finder.findRequiredView(source, R.id.keyboardTypeText, "field 'mKeyboardTypeText'");
    target.mNotificationsSoundContainer = (LinearLayout) finder.findRequiredView(source, R.id.notificationsSoundContainer, "field 'mNotificationsSoundContainer'");
    target.mNotificationsSoundSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.notificationsSoundSwitch, "field 'mNotificationsSoundSwitch'");
    target.mNotificationsSoundText = (RobotoTextView) finder.findRequiredView(source, R.id.notificationsSoundText, "field 'mNotificationsSoundText'");
    target.mNotificationsVibrationContainer = (LinearLayout) finder.findRequiredView(source, R.id.notificationsVibrationContainer, "field 'mNotificationsVibrationContainer'");
    target.mNotificationsVibrationSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.notificationsVibrationSwitch, "field 'mNotificationsVibrationSwitch'");
    target.mNotificationsVibrationText = (RobotoTextView) finder.findRequiredView(source, R.id.notificationsVibrationText, "field 'mNotificationsVibrationText'");
    // These containers are bound without any switch field. The spinners above and the
    // vibration-pattern text two lines down are separate lookups, so this method makes no link
    // between a container and the widget shown in it.
    target.mSimSelectorContainer = (LinearLayout) finder.findRequiredView(source, R.id.simSelectorContainer, "field 'mSimSelectorContainer'");
    target.mFontTypeContainer = (LinearLayout) finder.findRequiredView(source, R.id.fontTypeContainer, "field 'mFontTypeContainer'");
    target.mAppThemeContainer = (LinearLayout) finder.findRequiredView(source, R.id.appThemeContainer, "field 'mAppThemeContainer'");
    target.mAppTintContainer = (LinearLayout) finder.findRequiredView(source, R.id.appTintContainer, "field 'mAppTintContainer'");
    target.mAppAnimationContainer = (LinearLayout) finder.findRequiredView(source, R.id.appAnimationContainer, "field 'mAppAnimationContainer'");
    target.mAnimationDelayContainer = (LinearLayout) finder.findRequiredView(source, R.id.animationDelayContainer, "field 'mAnimationDelayContainer'");
    target.mDefaultVibrationPatternContainer = (LinearLayout) finder.findRequiredView(source, R.id.defaultVibrationPatternContainer, "field 'mDefaultVibrationPatternContainer'");
    // Only the text of the default vibration pattern row is bound here. The Spinner for the same
    // setting was bound near the top as mDefaultVibrationPattern, so both fields must exist on the
    // fragment.
    target.mDefaultVibrationPatternText = (RobotoTextView) finder.findRequiredView(source, R.id.defaultVibrationPatternText, "field 'mDefaultVibrationPatternText'");
    // The delivery reports switch is bound before its container and text, four lines later. Member
    // order inside a triple has no effect, because every lookup searches source independently of
    // the fields already set.
    target.mDeliveryReportsSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.deliveryReportsSwitch, "field 'mDeliveryReportsSwitch'");
    // For quick send the text comes before the switch, again with no effect on the result.
    // Reordering lines within this method is harmless as long as each field is still bound exactly
    // once.
    target.mQuickSendContainer = (LinearLayout) finder.findRequiredView(source, R.id.quickSendContainer, "field 'mQuickSendContainer'");
    target.mQuickSendText = (RobotoTextView) finder.findRequiredView(source, R.id.quickSendText, "field 'mQuickSendText'");
    target.mQuickSendSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.quickSendSwitch, "field 'mQuickSendSwitch'");
    target.mDeliveryReportsContainer = (LinearLayout) finder.findRequiredView(source, R.id.deliveryReportsContainer, "field 'mDeliveryReportsContainer'");
    target.mDeliveryReportsText = (RobotoTextView) finder.findRequiredView(source, R.id.deliveryReportsText, "field 'mDeliveryReportsText'");
    // The delivery toast and send confirm triples below also put the switch first. They follow the
    // same rule: each id must exist and match its cast, whatever the order.
    target.mDeliveryToastSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.deliveryToastSwitch, "field 'mDeliveryToastSwitch'");
    target.mDeliveryToastContainer = (LinearLayout) finder.findRequiredView(source, R.id.deliveryToastContainer, "field 'mDeliveryToastContainer'");
    target.mDeliveryToastText = (RobotoTextView) finder.findRequiredView(source, R.id.deliveryToastText, "field 'mDeliveryToastText'");
    target.mSendConfirmSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.sendConfirmSwitch, "field 'mSendConfirmSwitch'");
    target.mSendConfirmContainer = (LinearLayout) finder.findRequiredView(source, R.id.sendConfirmContainer, "field 'mSendConfirmContainer'");
    target.mSendConfirmText = (RobotoTextView) finder.findRequiredView(source, R.id.sendConfirmText, "field 'mSendConfirmText'");
    // Default ringtone and default LED color are bound only as RobotoTextView fields, with no
    // container or switch beside them here. Whatever the fragment shows in them is set elsewhere,
    // not by this binding.
    target.mDefaultRingtone = (RobotoTextView) finder.findRequiredView(source, R.id.defaultRingtone, "field 'mDefaultRingtone'");
    target.mDefaultLedColor = (RobotoTextView) finder.findRequiredView(source, R.id.defaultLedColor, "field 'mDefaultLedColor'");
    // The preview control is cast to RobotoButton rather than a text view. The layout element
    // under previewNotification must therefore be a RobotoButton or a subclass of it.
    target.mPreviewNotification = (RobotoButton) finder.findRequiredView(source, R.id.previewNotification, "field 'mPreviewNotification'");
    // The default signature is an EditText. Binding only fetches the widget; no text is read or
    // written here, so an empty field and a filled one bind the same way.
    target.mDefaultSignature = (EditText) finder.findRequiredView(source, R.id.defaultSignature, "field 'mDefaultSignature'");
    // Triples resume here and run, with a few single fields between them, through the end of the
    // method. Each needs its container, switch and text ids to be present in source.
    target.mForceSendMultiPartSmsAsMmsContainer = (LinearLayout) finder.findRequiredView(source, R.id.forceSendMultiPartSmsAsMmsContainer, "field 'mForceSendMultiPartSmsAsMmsContainer'");
    target.mForceSendMultiPartSmsAsMmsSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.forceSendMultiPartSmsAsMmsSwitch, "field 'mForceSendMultiPartSmsAsMmsSwitch'");
    target.mForceSendMultiPartSmsAsMmsText = (RobotoTextView) finder.findRequiredView(source, R.id.forceSendMultiPartSmsAsMmsText, "field 'mForceSendMultiPartSmsAsMmsText'");
    // The atop-lockscreen triple here is distinct from the atopLockscreenScreenOn triple further
    // down. They use different ids and different fields, so they can't be merged without changing
    // both the layout and the fragment.
    target.mAtopLockscreenContainer = (LinearLayout) finder.findRequiredView(source, R.id.atopLockscreenContainer, "field 'mAtopLockscreenContainer'");
    target.mAtopLockscreenSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.atopLockscreenSwitch, "field 'mAtopLockscreenSwitch'");
    target.mAtopLockscreenText = (RobotoTextView) finder.findRequiredView(source, R.id.atopLockscreenText, "field 'mAtopLockscreenText'");
    target.mWakeScreenContainer = (LinearLayout) finder.findRequiredView(source, R.id.wakeScreenContainer, "field 'mWakeScreenContainer'");
    target.mWakeScreenSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.wakeScreenSwitch, "field 'mWakeScreenSwitch'");
    target.mWakeScreenText = (RobotoTextView) finder.findRequiredView(source, R.id.wakeScreenText, "field 'mWakeScreenText'");
    target.mFullWidthMessagesContainer = (LinearLayout) finder.findRequiredView(source, R.id.fullWidthMessagesContainer, "field 'mFullWidthMessagesContainer'");
    target.mFullWidthMessagesSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.fullWidthMessagesSwitch, "field 'mFullWidthMessagesSwitch'");
    target.mFullWidthMessagesText = (RobotoTextView) finder.findRequiredView(source, R.id.fullWidthMessagesText, "field 'mFullWidthMessagesText'");
    // The message count and conversation date triples follow the same three-lookup pattern. A
    // missing switch id in either stops inject at that line, even if the container and text exist.
    target.mMessageCountContainer = (LinearLayout) finder.findRequiredView(source, R.id.messageCountContainer, "field 'mMessageCountContainer'");
    target.mMessageCountSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.messageCountSwitch, "field 'mMessageCountSwitch'");
    target.mMessageCountText = (RobotoTextView) finder.findRequiredView(source, R.id.messageCountText, "field 'mMessageCountText'");
    target.mConversationDateContainer = (LinearLayout) finder.findRequiredView(source, R.id.conversationDateContainer, "field 'mConversationDateContainer'");
    target.mConversationDateSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.conversationDateSwitch, "field 'mConversationDateSwitch'");
    target.mConversationDateText = (RobotoTextView) finder.findRequiredView(source, R.id.conversationDateText, "field 'mConversationDateText'");
    target.mDeliveryNotificationContainer = (LinearLayout) finder.findRequiredView(source, R.id.deliveryNotificationContainer, "field 'mDeliveryNotificationContainer'");
    target.mDeliveryNotificationSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.deliveryNotificationSwitch, "field 'mDeliveryNotificationSwitch'");
    target.mDeliveryNotificationText = (RobotoTextView) finder.findRequiredView(source, R.id.deliveryNotificationText, "field 'mDeliveryNotificationText'");
    // The widget color row is bound as a switch triple, not a spinner. The fragment therefore
    // reads it through a SwitchCompat reference.
    target.mWidgetColorContainer = (LinearLayout) finder.findRequiredView(source, R.id.widgetColorContainer, "field 'mWidgetColorContainer'");
    target.mWidgetColorSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.widgetColorSwitch, "field 'mWidgetColorSwitch'");
    target.mWidgetColorText = (RobotoTextView) finder.findRequiredView(source, R.id.widgetColorText, "field 'mWidgetColorText'");
    target.mSentNotificationContainer = (LinearLayout) finder.findRequiredView(source, R.id.sentNotificationContainer, "field 'mSentNotificationContainer'");
    target.mSentNotificationSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.sentNotificationSwitch, "field 'mSentNotificationSwitch'");
    target.mSentNotificationText = (RobotoTextView) finder.findRequiredView(source, R.id.sentNotificationText, "field 'mSentNotificationText'");
    // The new-message mobile-only and heads-up triples are independent lookups. Removing one of
    // these rows from the layout requires deleting its three lines here and its three lines in
    // reset together.
    target.mNewMessageMobileOnlyContainer = (LinearLayout) finder.findRequiredView(source, R.id.newMessageMobileOnlyContainer, "field 'mNewMessageMobileOnlyContainer'");
    target.mNewMessageMobileOnlySwitch = (SwitchCompat) finder.findRequiredView(source, R.id.newMessageMobileOnlySwitch, "field 'mNewMessageMobileOnlySwitch'");
    target.mNewMessageMobileOnlyText = (RobotoTextView) finder.findRequiredView(source, R.id.newMessageMobileOnlyText, "field 'mNewMessageMobileOnlyText'");
    target.mHeadsUpNotificationsContainer = (LinearLayout) finder.findRequiredView(source, R.id.headsUpNotificationsContainer, "field 'mHeadsUpNotificationsContainer'");
    target.mHeadsUpNotificationsSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.headsUpNotificationsSwitch, "field 'mHeadsUpNotificationsSwitch'");
    target.mHeadsUpNotificationsText = (RobotoTextView) finder.findRequiredView(source, R.id.headsUpNotificationsText, "field 'mHeadsUpNotificationsText'");
    target.mConversationListDividersContainer = (LinearLayout) finder.findRequiredView(source, R.id.conversationListDividersContainer, "field 'mConversationListDividersContainer'");
    target.mConversationListDividersSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.conversationListDividersSwitch, "field 'mConversationListDividersSwitch'");
    target.mConversationListDividersText = (RobotoTextView) finder.findRequiredView(source, R.id.conversationListDividersText, "field 'mConversationListDividersText'");
    target.mAutoCloseOnSendContainer = (LinearLayout) finder.findRequiredView(source, R.id.autoCloseOnSendContainer, "field 'mAutoCloseOnSendContainer'");
    target.mAutoCloseOnSendSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.autoCloseOnSendSwitch, "field 'mAutoCloseOnSendSwitch'");
    target.mAutoCloseOnSendText = (RobotoTextView) finder.findRequiredView(source, R.id.autoCloseOnSendText, "field 'mAutoCloseOnSendText'");
    target.mAutoDownloadMmsContainer = (LinearLayout) finder.findRequiredView(source, R.id.autoDownloadMmsContainer, "field 'mAutoDownloadMmsContainer'");
    target.mAutoDownloadMmsSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.autoDownloadMmsSwitch, "field 'mAutoDownloadMmsSwitch'");
    target.mAutoDownloadMmsText = (RobotoTextView) finder.findRequiredView(source, R.id.autoDownloadMmsText, "field 'mAutoDownloadMmsText'");
    // The font size spinner is bound before its container, unlike most triples, where the
    // container comes first. Spinner rows pair a spinner with a container and bind no separate
    // switch.
    target.mFontSizeSpinner = (Spinner) finder.findRequiredView(source, R.id.fontSizeSpinner, "field 'mFontSizeSpinner'");
    target.mFontSizeContainer = (LinearLayout) finder.findRequiredView(source, R.id.fontSizeContainer, "field 'mFontSizeContainer'");
    // The multi-SIM ask-every-send triple is bound here. A divider field follows that has no cast
    // at all.
    target.mMultiSimAskEverySendContainer = (LinearLayout) finder.findRequiredView(source, R.id.multiSimAskEverySendContainer, "field 'mMultiSimAskEverySendContainer'");
    target.mMultiSimAskEverySendSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.multiSimAskEverySendSwitch, "field 'mMultiSimAskEverySendSwitch'");
    target.mMultiSimAskEverySendText = (RobotoTextView) finder.findRequiredView(source, R.id.multiSimAskEverySendText, "field 'mMultiSimAskEverySendText'");
    // This is the only lookup with no cast. Whatever widget type sits under multiSimDivider is
    // stored as is, so this line can't throw ClassCastException. A missing id still fails, as with
    // every other lookup.
    target.mMultiSimDivider = finder.findRequiredView(source, R.id.multiSimDivider, "field 'mMultiSimDivider'");
    // The close-keyboard, original-send-date and length-counter triples continue the same pattern.
    // Each cast is checked only when this line runs.
    target.mCloseKeyboardOnSendContainer = (LinearLayout) finder.findRequiredView(source, R.id.closeKeyboardOnSendContainer, "field 'mCloseKeyboardOnSendContainer'");
    target.mCloseKeyboardOnSendSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.closeKeyboardOnSendSwitch, "field 'mCloseKeyboardOnSendSwitch'");
    target.mCloseKeyboardOnSendText = (RobotoTextView) finder.findRequiredView(source, R.id.closeKeyboardOnSendText, "field 'mCloseKeyboardOnSendText'");
    target.mShowOriginalSendDateContainer = (LinearLayout) finder.findRequiredView(source, R.id.showOriginalSendDateContainer, "field 'mShowOriginalSendDateContainer'");
    target.mShowOriginalSendDateSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.showOriginalSendDateSwitch, "field 'mShowOriginalSendDateSwitch'");
    target.mShowOriginalSendDateText = (RobotoTextView) finder.findRequiredView(source, R.id.showOriginalSendDateText, "field 'mShowOriginalSendDateText'");
    target.mMessageLengthCounterContainer = (LinearLayout) finder.findRequiredView(source, R.id.messageLengthCounterContainer, "field 'mMessageLengthCounterContainer'");
    target.mMessageLengthCounterSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.messageLengthCounterSwitch, "field 'mMessageLengthCounterSwitch'");
    target.mMessageLengthCounterText = (RobotoTextView) finder.findRequiredView(source, R.id.messageLengthCounterText, "field 'mMessageLengthCounterText'");
    // The swap-delete, send-delay and sent-toast triples each need all three ids. The order of
    // these blocks matches the order of the nulling in reset, which keeps the two methods easy to
    // compare line by line.
    target.mSwapDeleteForMarkReadContainer = (LinearLayout) finder.findRequiredView(source, R.id.swapDeleteForMarkReadContainer, "field 'mSwapDeleteForMarkReadContainer'");
    target.mSwapDeleteForMarkReadSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.swapDeleteForMarkReadSwitch, "field 'mSwapDeleteForMarkReadSwitch'");
    target.mSwapDeleteForMarkReadText = (RobotoTextView) finder.findRequiredView(source, R.id.swapDeleteForMarkReadText, "field 'mSwapDeleteForMarkReadText'");
    target.mSendDelayContainer = (LinearLayout) finder.findRequiredView(source, R.id.sendDelayContainer, "field 'mSendDelayContainer'");
    target.mSendDelaySwitch = (SwitchCompat) finder.findRequiredView(source, R.id.sendDelaySwitch, "field 'mSendDelaySwitch'");
    target.mSendDelayText = (RobotoTextView) finder.findRequiredView(source, R.id.sendDelayText, "field 'mSendDelayText'");
    target.mSentToastContainer = (LinearLayout) finder.findRequiredView(source, R.id.sentToastContainer, "field 'mSentToastContainer'");
    target.mSentToastSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.sentToastSwitch, "field 'mSentToastSwitch'");
    target.mSentToastText = (RobotoTextView) finder.findRequiredView(source, R.id.sentToastText, "field 'mSentToastText'");
    // The swipe-notification triple is bound here. It is followed by the SIM names button, which
    // is cast to RobotoButton like the preview control.
    target.mSwipeNotificationMarkAsReadContainer = (LinearLayout) finder.findRequiredView(source, R.id.swipeNotificationMarkAsReadContainer, "field 'mSwipeNotificationMarkAsReadContainer'");
    target.mSwipeNotificationMarkAsReadSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.swipeNotificationMarkAsReadSwitch, "field 'mSwipeNotificationMarkAsReadSwitch'");
    target.mSwipeNotificationMarkAsReadText = (RobotoTextView) finder.findRequiredView(source, R.id.swipeNotificationMarkAsReadText, "field 'mSwipeNotificationMarkAsReadText'");
    target.mSetSimNames = (RobotoButton) finder.findRequiredView(source, R.id.setSimNames, "field 'mSetSimNames'");
    // The call confirm, lockscreen screen-on and silent-if-open triples are bound here. Each of
    // these nine lookups needs a matching id and widget type in source.
    target.mCallConfirmContainer = (LinearLayout) finder.findRequiredView(source, R.id.callConfirmContainer, "field 'mCallConfirmContainer'");
    target.mCallConfirmSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.callConfirmSwitch, "field 'mCallConfirmSwitch'");
    target.mCallConfirmText = (RobotoTextView) finder.findRequiredView(source, R.id.callConfirmText, "field 'mCallConfirmText'");
    target.mAtopLockscreenScreenOnContainer = (LinearLayout) finder.findRequiredView(source, R.id.atopLockscreenScreenOnContainer, "field 'mAtopLockscreenScreenOnContainer'");
    target.mAtopLockscreenScreenOnSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.atopLockscreenScreenOnSwitch, "field 'mAtopLockscreenScreenOnSwitch'");
    target.mAtopLockscreenScreenOnText = (RobotoTextView) finder.findRequiredView(source, R.id.atopLockscreenScreenOnText, "field 'mAtopLockscreenScreenOnText'");
    target.mSilentIfAppIsOpenContainer = (LinearLayout) finder.findRequiredView(source, R.id.silentIfAppIsOpenContainer, "field 'mSilentIfAppIsOpenContainer'");
    target.mSilentIfAppIsOpenSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.silentIfAppIsOpenSwitch, "field 'mSilentIfAppIsOpenSwitch'");
    target.mSilentIfAppIsOpenText = (RobotoTextView) finder.findRequiredView(source, R.id.silentIfAppIsOpenText, "field 'mSilentIfAppIsOpenText'");
    // The conversation avatar spinner and its container form a spinner row like the font size
    // pair. They bind no switch.
    target.mConversationAvatarSpinner = (Spinner) finder.findRequiredView(source, R.id.conversationAvatarSpinner, "field 'mConversationAvatarSpinner'");
    target.mConversationAvatarContainer = (LinearLayout) finder.findRequiredView(source, R.id.conversationAvatarContainer, "field 'mConversationAvatarContainer'");
    // Seven ExpandablePanel fields are bound here through this line and the following ones. The
    // cast requires each section id to refer to an ExpandablePanel or a subclass of it. A layout
    // that wraps a section in another view type fails at its own line.
    target.mThemingSection = (ExpandablePanel) finder.findRequiredView(source, R.id.themingSection, "field 'mThemingSection'");
    target.mMessageStatusSection = (ExpandablePanel) finder.findRequiredView(source, R.id.messageStatusSection, "field 'mMessageStatusSection'");
    target.mMiscellaneousSection = (ExpandablePanel) finder.findRequiredView(source, R.id.miscellaneousSection, "field 'mMiscellaneousSection'");
    target.mNotificationsSection = (ExpandablePanel) finder.findRequiredView(source, R.id.notificationsSection, "field 'mNotificationsSection'");
    target.mQuickReplySection = (ExpandablePanel) finder.findRequiredView(source, R.id.quickReplySection, "field 'mQuickReplySection'");
    target.mConversationsSection = (ExpandablePanel) finder.findRequiredView(source, R.id.conversationsSection, "field 'mConversationsSection'");
    target.mConversationListSection = (ExpandablePanel) finder.findRequiredView(source, R.id.conversationListSection, "field 'mConversationListSection'");
    // The filter-duplicate-messages triple follows the sections. Its position after the panels has
    // no effect, since lookups do not depend on each other.
    target.mFilterDuplicateMessagesContainer = (LinearLayout) finder.findRequiredView(source, R.id.filterDuplicateMessagesContainer, "field 'mFilterDuplicateMessagesContainer'");
    target.mFilterDuplicateMessagesSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.filterDuplicateMessagesSwitch, "field 'mFilterDuplicateMessagesSwitch'");
    target.mFilterDuplicateMessagesText = (RobotoTextView) finder.findRequiredView(source, R.id.filterDuplicateMessagesText, "field 'mFilterDuplicateMessagesText'");
    // Four EditText fields follow: SMSC, MMSC, proxy address and proxy port. Only the widgets are
    // fetched. Their text is not read, parsed or checked here, so an empty or non-numeric port
    // entry has no effect on binding.
    target.mSmscEditText = (EditText) finder.findRequiredView(source, R.id.smscEditText, "field 'mSmscEditText'");
    target.mMmscEditText = (EditText) finder.findRequiredView(source, R.id.mmscEditText, "field 'mMmscEditText'");
    target.mProxyAddressEditText = (EditText) finder.findRequiredView(source, R.id.proxyAddressEditText, "field 'mProxyAddressEditText'");
    target.mProxyPortEditText = (EditText) finder.findRequiredView(source, R.id.proxyPortEditText, "field 'mProxyPortEditText'");
    // The avatar animation, smiley-to-emoji and include-watches triples are bound in turn.
    target.mAvatarAnimationContainer = (LinearLayout) finder.findRequiredView(source, R.id.avatarAnimationContainer, "field 'mAvatarAnimationContainer'");
    target.mAvatarAnimationSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.avatarAnimationSwitch, "field 'mAvatarAnimationSwitch'");
    target.mAvatarAnimationText = (RobotoTextView) finder.findRequiredView(source, R.id.avatarAnimationText, "field 'mAvatarAnimationText'");
    target.mSmileyToEmojiContainer = (LinearLayout) finder.findRequiredView(source, R.id.smileyToEmojiContainer, "field 'mSmileyToEmojiContainer'");
    target.mSmileyToEmojiSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.smileyToEmojiSwitch, "field 'mSmileyToEmojiSwitch'");
    target.mSmileyToEmojiText = (RobotoTextView) finder.findRequiredView(source, R.id.smileyToEmojiText, "field 'mSmileyToEmojiText'");
    target.mIncludeWatchesContainer = (LinearLayout) finder.findRequiredView(source, R.id.includeWatchesContainer, "field 'mIncludeWatchesContainer'");
    target.mIncludeWatchesSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.includeWatchesSwitch, "field 'mIncludeWatchesSwitch'");
    target.mIncludeWatchesText = (RobotoTextView) finder.findRequiredView(source, R.id.includeWatchesText, "field 'mIncludeWatchesText'");
    // The overlay theming and driving mode triples end the method. If inject returns normally,
    // every one of the 164 fields has been assigned a widget from source.
    target.mOverlayThemingContainer = (LinearLayout) finder.findRequiredView(source, R.id.overlayThemingContainer, "field 'mOverlayThemingContainer'");
    target.mOverlayThemingSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.overlayThemingSwitch, "field 'mOverlayThemingSwitch'");
    target.mOverlayThemingText = (RobotoTextView) finder.findRequiredView(source, R.id.overlayThemingText, "field 'mOverlayThemingText'");
    target.mDrivingModeContainer = (LinearLayout) finder.findRequiredView(source, R.id.drivingModeContainer, "field 'mDrivingModeContainer'");
    target.mDrivingModeSwitch = (SwitchCompat) finder.findRequiredView(source, R.id.drivingModeSwitch, "field 'mDrivingModeSwitch'");
    // This is the last lookup. A failure here still leaves all 163 earlier fields set and only
    // mDrivingModeText unassigned.
    target.mDrivingModeText = (RobotoTextView) finder.findRequiredView(source, R.id.drivingModeText, "field 'mDrivingModeText'");
  }

  /**
   * Writes null to the same fields inject sets, in the same order, and needs neither a finder nor
   * a source. The widgets themselves are not detached or altered; only the fragment's references
   * to them are dropped. It writes null even to fields that were never bound, so it does not
   * require inject to have run first. After it returns, any fragment code that dereferences one of
   * these fields throws NullPointerException until inject runs again.
   */
  public static void reset(com.project.materialmessaging.fragments.NavigationDrawerFragment target) {
    // Clearing starts with the same field inject binds first. Keeping the two methods in one order
    // makes it easy to confirm that every bound field is also cleared.
    target.mSettingsScrollView = null;
    target.mFontSpinner = null;
    target.mSimSpinner = null;
    target.mThemeSpinner = null;
    target.mAppTintSpinner = null;
    target.mAnimationSpinner = null;
    target.mAnimationDelaySpinner = null;
    target.mDefaultVibrationPattern = null;
    target.mLegal = null;
    // The triples are cleared member by member, just as they were bound. Dropping a container
    // reference does not clear the switch and text inside it, because each is a separate field.
    target.mRepeatContainer = null;
    target.mRepeatSwitch = null;
    target.mRepeatText = null;
    target.mPrivacyModeContainer = null;
    target.mPrivacyModeSwitch = null;
    target.mPrivacyModeText = null;
    target.mQuickReplyContainer = null;
    target.mQuickReplySwitch = null;
    target.mQuickReplyText = null;
    target.mNotificationsContainer = null;
    target.mNotificationsSwitch = null;
    target.mNotificationsText = null;
    target.mKeyboardTypeContainer = null;
    target.mKeyboardTypeSwitch = null;
    target.mKeyboardTypeText = null;
    target.mNotificationsSoundContainer = null;
    target.mNotificationsSoundSwitch = null;
    target.mNotificationsSoundText = null;
    target.mNotificationsVibrationContainer = null;
    target.mNotificationsVibrationSwitch = null;
    target.mNotificationsVibrationText = null;
    target.mSimSelectorContainer = null;
    target.mFontTypeContainer = null;
    target.mAppThemeContainer = null;
    target.mAppTintContainer = null;
    target.mAppAnimationContainer = null;
    target.mAnimationDelayContainer = null;
    target.mDefaultVibrationPatternContainer = null;
    target.mDefaultVibrationPatternText = null;
    // The delivery reports switch is cleared before its container, mirroring its binding order.
    // The order is irrelevant here, since each line is a plain field write.
    target.mDeliveryReportsSwitch = null;
    target.mQuickSendContainer = null;
    target.mQuickSendText = null;
    target.mQuickSendSwitch = null;
    target.mDeliveryReportsContainer = null;
    target.mDeliveryReportsText = null;
    target.mDeliveryToastSwitch = null;
    target.mDeliveryToastContainer = null;
    target.mDeliveryToastText = null;
    target.mSendConfirmSwitch = null;
    target.mSendConfirmContainer = null;
    target.mSendConfirmText = null;
    target.mDefaultRingtone = null;
    target.mDefaultLedColor = null;
    // The button, text and EditText fields are nulled like the rest. Any signature text typed into
    // mDefaultSignature is not saved by this method before the reference is dropped.
    target.mPreviewNotification = null;
    target.mDefaultSignature = null;
    target.mForceSendMultiPartSmsAsMmsContainer = null;
    target.mForceSendMultiPartSmsAsMmsSwitch = null;
    target.mForceSendMultiPartSmsAsMmsText = null;
    target.mAtopLockscreenContainer = null;
    target.mAtopLockscreenSwitch = null;
    target.mAtopLockscreenText = null;
    target.mWakeScreenContainer = null;
    target.mWakeScreenSwitch = null;
    target.mWakeScreenText = null;
    target.mFullWidthMessagesContainer = null;
    target.mFullWidthMessagesSwitch = null;
    target.mFullWidthMessagesText = null;
    target.mMessageCountContainer = null;
    target.mMessageCountSwitch = null;
    target.mMessageCountText = null;
    target.mConversationDateContainer = null;
    target.mConversationDateSwitch = null;
    target.mConversationDateText = null;
    target.mDeliveryNotificationContainer = null;
    target.mDeliveryNotificationSwitch = null;
    target.mDeliveryNotificationText = null;
    target.mWidgetColorContainer = null;
    target.mWidgetColorSwitch = null;
    target.mWidgetColorText = null;
    target.mSentNotificationContainer = null;
    target.mSentNotificationSwitch = null;
    target.mSentNotificationText = null;
    target.mNewMessageMobileOnlyContainer = null;
    target.mNewMessageMobileOnlySwitch = null;
    target.mNewMessageMobileOnlyText = null;
    target.mHeadsUpNotificationsContainer = null;
    target.mHeadsUpNotificationsSwitch = null;
    target.mHeadsUpNotificationsText = null;
    target.mConversationListDividersContainer = null;
    target.mConversationListDividersSwitch = null;
    target.mConversationListDividersText = null;
    target.mAutoCloseOnSendContainer = null;
    target.mAutoCloseOnSendSwitch = null;
    target.mAutoCloseOnSendText = null;
    target.mAutoDownloadMmsContainer = null;
    target.mAutoDownloadMmsSwitch = null;
    target.mAutoDownloadMmsText = null;
    target.mFontSizeSpinner = null;
    target.mFontSizeContainer = null;
    target.mMultiSimAskEverySendContainer = null;
    target.mMultiSimAskEverySendSwitch = null;
    target.mMultiSimAskEverySendText = null;
    // The divider is nulled although inject bound it without a cast. Writing null does not depend
    // on the field's declared type.
    target.mMultiSimDivider = null;
    target.mCloseKeyboardOnSendContainer = null;
    target.mCloseKeyboardOnSendSwitch = null;
    target.mCloseKeyboardOnSendText = null;
    target.mShowOriginalSendDateContainer = null;
    target.mShowOriginalSendDateSwitch = null;
    target.mShowOriginalSendDateText = null;
    target.mMessageLengthCounterContainer = null;
    target.mMessageLengthCounterSwitch = null;
    target.mMessageLengthCounterText = null;
    target.mSwapDeleteForMarkReadContainer = null;
    target.mSwapDeleteForMarkReadSwitch = null;
    target.mSwapDeleteForMarkReadText = null;
    target.mSendDelayContainer = null;
    target.mSendDelaySwitch = null;
    target.mSendDelayText = null;
    target.mSentToastContainer = null;
    target.mSentToastSwitch = null;
    target.mSentToastText = null;
    target.mSwipeNotificationMarkAsReadContainer = null;
    target.mSwipeNotificationMarkAsReadSwitch = null;
    target.mSwipeNotificationMarkAsReadText = null;
    target.mSetSimNames = null;
    target.mCallConfirmContainer = null;
    target.mCallConfirmSwitch = null;
    target.mCallConfirmText = null;
    target.mAtopLockscreenScreenOnContainer = null;
    target.mAtopLockscreenScreenOnSwitch = null;
    target.mAtopLockscreenScreenOnText = null;
    target.mSilentIfAppIsOpenContainer = null;
    target.mSilentIfAppIsOpenSwitch = null;
    target.mSilentIfAppIsOpenText = null;
    target.mConversationAvatarSpinner = null;
    target.mConversationAvatarContainer = null;
    // Dropping the panel references does not collapse or otherwise change the sections. reset only
    // writes to the fragment's fields.
    target.mThemingSection = null;
    target.mMessageStatusSection = null;
    target.mMiscellaneousSection = null;
    target.mNotificationsSection = null;
    target.mQuickReplySection = null;
    target.mConversationsSection = null;
    target.mConversationListSection = null;
    target.mFilterDuplicateMessagesContainer = null;
    target.mFilterDuplicateMessagesSwitch = null;
    target.mFilterDuplicateMessagesText = null;
    // The SMSC, MMSC and proxy EditText references are cleared without reading their contents.
    // Anything the fragment needs from them must be read before this method runs.
    target.mSmscEditText = null;
    target.mMmscEditText = null;
    target.mProxyAddressEditText = null;
    target.mProxyPortEditText = null;
    target.mAvatarAnimationContainer = null;
    target.mAvatarAnimationSwitch = null;
    target.mAvatarAnimationText = null;
    target.mSmileyToEmojiContainer = null;
    target.mSmileyToEmojiSwitch = null;
    target.mSmileyToEmojiText = null;
    target.mIncludeWatchesContainer = null;
    target.mIncludeWatchesSwitch = null;
    target.mIncludeWatchesText = null;
    target.mOverlayThemingContainer = null;
    target.mOverlayThemingSwitch = null;
    target.mOverlayThemingText = null;
    target.mDrivingModeContainer = null;
    target.mDrivingModeSwitch = null;
    // This is the last field cleared. Once this returns, every field that inject assigns holds
    // null.
    target.mDrivingModeText = null;
  }
}
