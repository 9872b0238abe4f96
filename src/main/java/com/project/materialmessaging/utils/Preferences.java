/*
 * Keeps the app's user settings in the default SharedPreferences file and reports every change to
 * Android's backup service. A single eagerly created instance is shared through sInstance, and
 * init must run on it before any accessor, because prefs and mBackupManager stay null until then.
 * Getters read one key with a hardcoded fallback. Setters open an editor, commit synchronously and
 * then call dataChanged. Enum settings are saved as ordinals and read back through values().
 * Per-thread and per-SIM settings append the id to a key prefix and usually fall back to a global
 * value. Several "dialog shown" getters also mark the flag as set when they read it.
 */
package com.project.materialmessaging.utils;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;

import com.project.materialmessaging.BaseActivity;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.fragments.CustomVibrationPatternFragment;

/**
 * All state lives in the two instance fields that init assigns. Nothing is cached, so each getter
 * reads SharedPreferences afresh and sees writes made by any caller through this class or through
 * prefs directly.
 */
public class Preferences {
    /**
     * The singleton is built when the class loads, but its fields are null until init is called.
     * Any getter or setter used earlier dereferences null and throws.
     */
    public static Preferences sInstance = new Preferences();

    // Whether to use smiley keyboard or the default
    public static final String KEYBOARD_TYPE = "KEYBOARD_TYPE";

    // Change whether notifications are enabled and their respective sound/vibrations
    public static final String NOTIFICATIONS_ENABLED = "NOTIFICATIONS_ENABLED";
    /**
     * Each key string is the name stored in the preferences file and carried into backups.
     * Renaming a constant is harmless, but changing its string value leaves already saved values
     * unread, so the getter returns its hardcoded default.
     */
    private static final String NOTIFICATIONS_VIBRATION_ENABLED = "NOTIFICATIONS_VIBRATION_ENABLED";
    private static final String NOTIFICATIONS_SOUND_ENABLED = "NOTIFICATIONS_SOUND_ENABLED";

    /**
     * Both are one-shot flags: their getters return the old value and then write true, so the
     * first read gives false and every later read gives true.
     */
    private static final String MMS_OVER_WIFI_DIALOG_SHOWN = "MMS_OVER_WIFI_DIALOG_SHOWN";
    private static final String LONG_PRESS_TO_SCHEDULE = "LONG_PRESS_TO_SCHEDULE";

    /**
     * The custom pattern is kept as a string under its own key, while the chosen pattern is kept
     * as a VibrationPattern ordinal. Choosing any pattern other than CUSTOM removes the string.
     */
    private static final String CUSTOM_DEFAULT_VIBRATION_PATTERN = "CUSTOM_DEFAULT_VIBRATION_PATTERN";
    private static final String DEFAULT_VIBRATION_PATTERN = "DEFAULT_VIBRATION_PATTERN";
    private static final String DEFAULT_LED_COLOR = "DEFAULT_LED_COLOR";
    private static final String DEFAULT_NOTIFICATION = "DEFAULT_NOTIFICATION";
    private static final String DEFAULT_SIGNATURE = "DEFAULT_SIGNATURE";


    /**
     * Used as a prefix with the thread id appended, so thread 42 is stored under "BUBBLES42".
     */
    private static final String BUBBLES = "BUBBLES";
    /**
     * Address and port are both kept as strings, and their getters return null while nothing has
     * been written.
     */
    private static final String PROXY_ADDRESS = "PROXY_ADDRESS";
    private static final String PROXY_PORT = "PROXY_PORT";

    /**
     * One-shot flag written true by getContactInfoDialogShown the first time it is read.
     */
    private static final String CONTACT_INFO_CHANGED = "CONTACT_INFO_CHANGED";
    /**
     * Public so other code can use the key directly, for example when matching preference change
     * events. The stored index defaults to 0.
     */
    public static final String SELECTED_SIM = "SELECTED_SIM";
    private static final String SEND_DELAY = "SEND_DELAY";
    /**
     * Prefix with the SIM number appended, so SIM 1 is stored under "SIM_NAME1".
     */
    private static final String SIM_NAME = "SIM_NAME";
    private static final String RANDOMIZE_EVERY_OPEN = "RANDOMIZE_EVERY_OPEN";
    public static final String REPEAT_NOTIFICATIONS = "REPEAT_NOTIFICATIONS";
    private static final String CALL_CONFIRM = "CALL_CONFIRM";
    private static final String SEND_CONFIRM = "SEND_CONFIRM";
    private static final String WAKE_SCREEN = "WAKE_SCREEN";
    private static final String PRIVACY_MODE = "PRIVACY_MODE";
    private static final String MESSAGE_LENGTH_COUNTER = "MESSAGE_LENGTH_COUNTER";
    private static final String SWAP_DELETE_FOR_QUICK_REPLY = "SWAP_DELETE_FOR_QUICK_REPLY";
    private static final String ATOP_LOCKSCREEN = "ATOP_LOCKSCREEN";
    private static final String ATOP_LOCKSCREEN_SCREEN_ON = "ATOP_LOCKSCREEN_SCREEN_ON";
    private static final String SENT_TOAST = "SENT_TOAST";
    private static final String SENT_NOTIFICATION = "SENT_NOTIFICATION";
    private static final String INCLUDE_WATCHES = "INCLUDE_WATCHES";
    private static final String FILTER_DUPLICATE_MESSAGES = "FILTER_DUPLICATE_MESSAGES";
    private static final String WIDGET_COLOR = "WIDGET_COLOR";
    private static final String MESSAGE_COUNT = "MESSAGE_COUNT";
    private static final String DELIVERY_REPORTS = "DELIVERY_REPORTS";
    private static final String DRIVING_MODE = "DRIVING_MODE";
    private static final String FORCE_SEND_MULTI_PART_SMS_AS_MMS = "FORCE_SEND_MULTI_PART_SMS_AS_MMS";
    private static final String DELIVERY_NOTIFICATION = "DELIVERY_NOTIFICATION";
    private static final String DELIVERY_TOAST = "DELIVERY_TOAST";
    private static final String MARSHMALLOW_SUPPORT = "MARSHMALLOW_SUPPORT";
    private static final String SHOW_ORIGINAL_SEND_DATE = "SHOW_ORIGINAL_SEND_DATE";
    /**
     * The stored name is "QUICK_REPLY", not the constant's name. Any code that looks up this
     * setting by string must use that value.
     */
    public static final String AUTO_QUICK_REPLY_POPUP = "QUICK_REPLY";
    private static final String CLOSE_KEYBOARD_ON_SEND = "CLOSE_KEYBOARD_ON_SEND";
    private static final String QUICK_SEND_NOTIFICATION = "QUICK_SEND_NOTIFICATION";
    /**
     * Both are saved as free text. Only smsc() checks its value on read; mmsc() returns whatever
     * was stored.
     */
    private static final String MMSC = "MMSC";
    private static final String SMSC = "SMSC";
    private static final String MULTI_SIM_ASK_EVERY_SEND = "MULTI_SIM_ASK_EVERY_SEND";
    private static final String AUTO_CLOSE_ON_SEND = "AUTO_CLOSE_ON_SEND";
    private static final String FINGERPRINT = "FINGERPRINT";
    private static final String SILENT_IF_APP_IS_OPEN = "SILENT_IF_APP_IS_OPEN";

    // Backup manager to make sure we always have backed up data
    private BackupManager mBackupManager;

    // Shared preferences manager to read and write the default shared preferences
    public SharedPreferences prefs;

    /**
     * Grab all the preferences and instantiate the backup manager
     *
     * @param application the application context
     */
    public void init(Application application) {
        // Backup manager to make sure we always have backed up data
        mBackupManager = new BackupManager(application);
        // Every accessor below reads and writes this one default file, the same file any other
        // code gets from getDefaultSharedPreferences for this application.
        prefs = PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * Returns false only when silentIfAppIsOpen() is on and Messager.mIsOpen is true at the same
     * time. For example, silent on with the app closed gives true, and silent off gives true
     * whether or not the app is open.
     */
    public boolean appOpenSilenceControl() {
        return !silentIfAppIsOpen() || !Messager.mIsOpen;
    }

    /**
     * Boolean getters like this one return their hardcoded default until the key is first written.
     * The defaults differ per key (false here, true for the screen-on variant), so each default is
     * part of that setting's behavior.
     */
    public boolean atopLockscreen() {
        return prefs.getBoolean(ATOP_LOCKSCREEN, false);
    }

    public boolean atopLockscreenScreenOn() {
        return prefs.getBoolean(ATOP_LOCKSCREEN_SCREEN_ON, true);
    }

    public boolean autoCloseOnSend() {
        return prefs.getBoolean(AUTO_CLOSE_ON_SEND, true);
    }

    private static final String AVATAR_ANIMATION = "AVATAR_ANIMATION";

    public boolean avatarAnimation() {
        return prefs.getBoolean(AVATAR_ANIMATION, true);
    }

    public boolean callConfirm() {
        return prefs.getBoolean(CALL_CONFIRM, true);
    }

    /**
     * Removing the key makes getContactColor fall back to BaseActivity.mColorPrimary and makes
     * isContactColorDefault return true for this thread.
     */
    public void clearContactColor(int threadId) {
    	SharedPreferences.Editor editor = prefs.edit();
        editor.remove(THREAD_COLOR + threadId);
        // commit writes to storage synchronously on the calling thread before returning. Because
        // of that, the dataChanged call below runs only after the new value is in the file that a
        // backup would read.
        editor.commit();

        // Tells the Android backup service that the data has changed so the next backup pass
        // includes it. Each setter repeats this after its commit.
        mBackupManager.dataChanged();
    }

    /**
     * After removal, getDefaultLedColor returns Color.BLUE, and every thread without its own LED
     * color follows that fallback through getThreadsLedColor.
     */
    public void clearDefaultLedColor() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(DEFAULT_LED_COLOR);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Only the thread's pattern ordinal is removed, so the thread falls back to the default
     * pattern. Its custom pattern string under the CUSTOM_ prefix stays in place.
     */
    public void clearThreadSpecificVibrationPattern(int threadId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(THREAD_SPECIFIC_VIBRATION_PATTERN + threadId);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * The id is an int here but a long in the getter and setter. Java appends both as the same
     * decimal text, so clearing thread 5 removes "SPECIFIC_THREAD_LED_COLOR5", the same key that
     * setThreadsLedColor(color, 5L) wrote.
     */
    public void clearThreadsLedColor(int threadId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SPECIFIC_THREAD_LED_COLOR + threadId);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Saved by ordinal, so reordering or inserting constants changes what already stored values
     * mean.
     */
    public enum ConversationAvatar {NORMAL, LARGE, DISABLED}

    private static final String CONVERSATION_AVATAR = "CONVERSATION_AVATAR";

    private static final String AUTO_DOWNLOAD_MMS = "AUTO_DOWNLOAD_MMS";

    public boolean closeKeyboardOnSend() {
        return prefs.getBoolean(CLOSE_KEYBOARD_ON_SEND, false);
    }

    /**
     * values() is indexed directly by the stored int, so a stored value outside 0..2 throws
     * ArrayIndexOutOfBoundsException. The fallback 0 is NORMAL.
     */
    public ConversationAvatar conversationAvatar() {
        return ConversationAvatar.values()[prefs.getInt(CONVERSATION_AVATAR, 0)];
    }

    private static final String CONVERSATION_DATE = "CONVERSATION_DATE";

    public boolean conversationDate() {
        return prefs.getBoolean(CONVERSATION_DATE, false);
    }

    private static final String CONVERSATION_LIST_DIVIDERS = "CONVERSATION_LIST_DIVIDERS";

    public boolean conversationListDividers() {
        return prefs.getBoolean(CONVERSATION_LIST_DIVIDERS, true);
    }

    public boolean deliveryNotification() {
        return prefs.getBoolean(DELIVERY_NOTIFICATION, false);
    }

    public boolean drivingMode() {
        return prefs.getBoolean(DRIVING_MODE, false);
    }

    public boolean filterDuplicateMessages() {
        return prefs.getBoolean(FILTER_DUPLICATE_MESSAGES, true);
    }

    private static final String FULL_WIDTH_MESSAGES = "FULL_WIDTH_MESSAGES";

    public boolean fullWidthMessages() {
        return prefs.getBoolean(FULL_WIDTH_MESSAGES, false);
    }

    /**
     * Stored by ordinal like the other enums. The position of each constant is the persisted
     * value, so new constants belong at the end.
     */
    public enum Animation {NONE, SLIDE, CUBE, ACCORDION, ZOOM, FLICK, ROTATE, BtoF, FtoB, TABLET}

    private static final String ANIMATION = "ANIMATION";

    public Animation getAnimation() {
        // The fallback index 0 selects NONE.
        return Animation.values()[prefs.getInt(ANIMATION, 0)];
    }

    /**
     * Length of page and panel animations, in steps of 50 ms: ONE is 50 ms, FIVE 250 ms, FOURTY
     * 2000 ms.
     */
    public enum AnimationDelay {
        /**
         * The declaration order gives ordinals 0 to 10, and getAnimationDelay indexes by these.
         * Ordinals are not step counts: EIGHT is ordinal 6 and FOURTY is ordinal 10.
         */
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), EIGHT(8), TWELVE(12), FIFTEEN(15), TWENTY(20), FOURTY(40);

        private final int mSteps;

        AnimationDelay(int steps) {
            mSteps = steps;
        }

        /**
         * Converts steps to milliseconds at 50 ms per step. For example, TWELVE gives 12 * 50 =
         * 600 ms.
         */
        public int milliseconds() {
            return mSteps * 50;
        }
    }

    private static final String ANIMATION_DELAY = "ANIMATION_DELAY";

    public AnimationDelay getAnimationDelay() {
        // The fallback ordinal 4 is FIVE, which is 250 ms, not FOUR.
        return AnimationDelay.values()[prefs.getInt(ANIMATION_DELAY, 4)];
    }

    public enum AppTint {LIGHT, DARK, GRAY, LIGHT_GRAY, DARK_GRAY}

    private static final String APP_TINT = "APP_TINT";

    public AppTint getAppTint() {
        // The fallback is written as LIGHT.ordinal(), which is 0 today, so it keeps selecting
        // LIGHT even if the constants are reordered.
        return AppTint.values()[prefs.getInt(APP_TINT, AppTint.LIGHT.ordinal())];
    }

    public boolean getAutoDownloadMms() {
        return prefs.getBoolean(AUTO_DOWNLOAD_MMS, true);
    }

    public boolean getAutoQuickReplyPopup() {
        return prefs.getBoolean(AUTO_QUICK_REPLY_POPUP, false);
    }

    public boolean getBubblesEnabled(int threadId) {
        // Each thread has its own flag under the prefix plus the id, for example "BUBBLES42", and
        // a thread never set reads true.
        return prefs.getBoolean(BUBBLES + threadId, true);
    }

    /**
     * Public prefix for per-thread colors. The full key is THREAD_COLOR followed by the thread id.
     */
    public static final String THREAD_COLOR = "THREAD_COLOR";

    /**
     * Gets the color associated with a given contact
     *
     * @param threadId the id of the thread we want to get the color for
     * @return int that represents the color selected for that thread
     */
    public int getContactColor(int threadId, boolean regenerate) {
        // With regenerate set, a new random color from MaterialColorPalette is committed first, so
        // the read below returns that new color. Each such call also writes to storage and
        // notifies backup.
        if(regenerate){
            setContactColor(MaterialColorPalette.randomColor(), threadId);
        }
        // The fallback BaseActivity.mColorPrimary is read at call time, so threads without a
        // stored color follow any later change to it.
        return prefs.getInt(THREAD_COLOR + threadId, BaseActivity.mColorPrimary);
    }

    public boolean getContactInfoDialogShown() {
        // Reads the flag before marking it, so the caller gets the state from before this call.
        // The first call returns false and every later call returns true.
        boolean show = prefs.getBoolean(CONTACT_INFO_CHANGED, false);
        // The flag is written through the singleton rather than this. Both refer to the same
        // object whenever callers use sInstance.
        sInstance.setContactInfoChangedDialogShown();
        return show;
    }

    public String getCustomDefaultVibrationPattern() {
        return prefs.getString(CUSTOM_DEFAULT_VIBRATION_PATTERN, "");
    }

    public String getCustomThreadSpecificVibrationPattern(int threadId) {
        // Two-level fallback: the thread's custom string first, then the global custom string,
        // then an empty string when neither has been set.
        return prefs.getString(CUSTOM_THREAD_SPECIFIC_VIBRATION_PATTERN + threadId, getCustomDefaultVibrationPattern());
    }

    public int getDefaultLedColor() {
        // Color.BLUE is used until a default LED color is saved or after clearDefaultLedColor
        // removes it.
        return prefs.getInt(DEFAULT_LED_COLOR, Color.BLUE);
    }

    public String getDefaultNotificationUri() {
        // Without a saved value, this returns the string form of the system default notification
        // sound URI. The per-thread ringtone getter falls back to this result.
        return prefs.getString(DEFAULT_NOTIFICATION, Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public String getDefaultSignature() {
        // An empty string is returned when no signature was saved. getThreadSpecificSignature uses
        // this value as its fallback.
        return prefs.getString(DEFAULT_SIGNATURE, "");
    }

    public VibrationPattern getDefaultVibrationPattern() {
        // The saved ordinal indexes VibrationPattern. The default 0 is DEFAULT, and CUSTOM must stay
        // the constant that the setters compare against.
        return VibrationPattern.values()[prefs.getInt(DEFAULT_VIBRATION_PATTERN, 0)];
    }

    public boolean getDeliveryReports() {
        return prefs.getBoolean(DELIVERY_REPORTS, false);
    }

    public boolean getDeliveryToast() {
        return prefs.getBoolean(DELIVERY_TOAST, false);
    }

    public enum FontSize {SMALLEST, SMALLER, NORMAL, LARGE, X_LARGE, XX_LARGE, XXX_LARGE}

    private static final String FONT_SIZE = "FONT_SIZE";

    public FontSize getFontSize() {
        // The fallback NORMAL.ordinal() is 2, the third of the seven sizes.
        return FontSize.values()[prefs.getInt(FONT_SIZE, FontSize.NORMAL.ordinal())];
    }

    public enum FontType {THIN, NORMAL}

    private static final String FONT_TYPE = "FONT_TYPE";

    public FontType getFontType() {
        // The fallback THIN.ordinal() is 0.
        return FontType.values()[prefs.getInt(FONT_TYPE, FontType.THIN.ordinal())];
    }

    public boolean getForceSendMultiPartSmsAsMms() {
        return prefs.getBoolean(FORCE_SEND_MULTI_PART_SMS_AS_MMS, false);
    }

    public int getKeyboardType() {
        // Until setKeyboardType is called, the input type is the flag set built by
        // getSmileyKeyboard.
        return prefs.getInt(KEYBOARD_TYPE, getSmileyKeyboard());
    }

    public boolean getLongPressToScheduleDialogShown() {
        boolean show = prefs.getBoolean(LONG_PRESS_TO_SCHEDULE, false);
        sInstance.setLongPressToScheduleDialogShown();
        return show;
    }

    public boolean getMmsOverWifiDialogShown() {
        // Same read-then-mark pattern as the other one-shot getters. It writes and notifies backup
        // on every call, even when the flag is already true.
        boolean shown = prefs.getBoolean(MMS_OVER_WIFI_DIALOG_SHOWN, false);
        setMmsOverWifiDialogShown();
        return shown;
    }

    public boolean getNotificationsEnabled() {
        return prefs.getBoolean(NOTIFICATIONS_ENABLED, true);
    }

    public boolean getNotificationsSoundEnabled() {
        return prefs.getBoolean(NOTIFICATIONS_SOUND_ENABLED, true);
    }

    public boolean getNotificationsVibrationEnabled() {
        return prefs.getBoolean(NOTIFICATIONS_VIBRATION_ENABLED, true);
    }

    public boolean getQuickSendNotification() {
        return prefs.getBoolean(QUICK_SEND_NOTIFICATION, false);
    }

    public int getSelectedSimIndex() {
        // Index 0, the first SIM, is assumed until one is chosen.
        return prefs.getInt(SELECTED_SIM, 0);
    }

    public String getSimName(int sim) {
        // Keyed per SIM number and empty until a name is saved for that SIM.
        return prefs.getString(SIM_NAME + sim, "");
    }

    // Multi-line, auto-corrected text input type with the short message variation
    public int getSmileyKeyboard() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }

    // Multi-line, auto-corrected text input type without the short message variation
    public int getSpaceKeyboard() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }

    public enum Theme {
        /**
         * Each constant carries the style resource that style() returns, so applying a theme needs
         * no lookup table.
         */
        WHITE(R.style.AppTheme_Light), BLACK(R.style.AppTheme_Dark);

        private final int mStyle;

        Theme(int style) {
            mStyle = style;
        }

        public int style() {
            return mStyle;
        }
    }

    private static final String THEME = "THEME";

    public Theme getTheme() {
        // The fallback index 0 is WHITE, with the AppTheme_Light style.
        return Theme.values()[prefs.getInt(THEME, 0)];
    }

    private static final String THREAD_SPECIFIC_SIGNATURE = "THREAD_SPECIFIC_SIGNATURE";

    public String getThreadSpecificSignature(int threadId) {
        // The thread's own signature comes first, and the default signature is the fallback.
        // Saving an empty signature removes the thread key, so the thread then follows the default
        // again.
        return prefs.getString(THREAD_SPECIFIC_SIGNATURE + threadId, getDefaultSignature());
    }

    public VibrationPattern getThreadSpecificVibrationPattern(int threadId) {
        // The fallback is the default pattern's ordinal, which itself falls back to DEFAULT. A
        // thread never configured therefore tracks the global choice.
        return VibrationPattern.values()[prefs.getInt(THREAD_SPECIFIC_VIBRATION_PATTERN + threadId, getDefaultVibrationPattern().ordinal())];
    }

    public int getThreadsLedColor(long threadId) {
        // Falls back to the global LED color, and from there to Color.BLUE.
        return prefs.getInt(SPECIFIC_THREAD_LED_COLOR + threadId, getDefaultLedColor());
    }

    public String getThreadsRingtoneUri(long threadId) {
        return prefs.getString(SPECIFIC_THREAD_RINGTONE_URI + threadId, getDefaultNotificationUri());
    }

    public boolean hasFailedMessages(int simId) {
        // One flag per SIM id, for example "HAS_FAILED_MESSAGES1" for SIM 1. Each defaults to
        // false.
        return prefs.getBoolean(HAS_FAILED_MESSAGES + simId, false);
    }

    /**
     * Methods above can use these constants before their declaration because they are compile-time
     * constant fields read inside method bodies.
     */
    private static final String HAS_FAILED_MESSAGES = "HAS_FAILED_MESSAGES";

    private static final String HEADS_UP_NOTIFICATIONS = "HEADS_UP_NOTIFICATIONS";

    public boolean headsUpNotifications() {
        return prefs.getBoolean(HEADS_UP_NOTIFICATIONS, false);
    }

    private static final String HIDE_DONATE = "HIDE_DONATE";

    public boolean hideDonate() {
        return prefs.getBoolean(HIDE_DONATE, false);
    }

    private static final String HIDE_PLUS_BUTTON = "HIDE_PLUS_BUTTON";

    public boolean hidePlusButton() {
        return prefs.getBoolean(HIDE_PLUS_BUTTON, false);
    }

    public boolean includeWatches() {
        return prefs.getBoolean(INCLUDE_WATCHES, true);
    }

    public boolean isContactColorDefault(int threadId) {
        // -1 marks "no stored value". This does not compare against BaseActivity.mColorPrimary,
        // which is what getContactColor returns in that case.
        return prefs.getInt(THREAD_COLOR + threadId, -1) == -1;
    }

    public boolean isFingerprintEnabled() {
        return prefs.getBoolean(FINGERPRINT, false);
    }

    public boolean isThreadsNotificationSoundEnabled(long threadId) {
        // The per-thread flags here default to true and are read on their own. This class never
        // combines them with the global NOTIFICATIONS_* flags.
        return prefs.getBoolean(SPECIFIC_THREAD_SOUND_ENABLED + threadId, true);
    }

    public boolean isThreadsNotificationVibrationEnabled(long threadId) {
        return prefs.getBoolean(SPECIFIC_THREAD_VIBRATION_ENABLED + threadId, true);
    }

    public boolean isThreadsNotificationsEnabled(long threadId) {
        return prefs.getBoolean(SPECIFIC_THREAD_NOTIFICATIONS_ENABLED + threadId, true);
    }

    public boolean messageCount() {
        return prefs.getBoolean(MESSAGE_COUNT, false);
    }

    public boolean messageLengthCounter() {
        return prefs.getBoolean(MESSAGE_LENGTH_COUNTER, false);
    }

    public String mmsc() {
        // Returns null, not an empty string, when nothing was stored, and the value is not
        // checked.
        return prefs.getString(MMSC, null);
    }

    public boolean multiSimAskEverySend() {
        return prefs.getBoolean(MULTI_SIM_ASK_EVERY_SEND, false);
    }

    public boolean newMessageMobileOnly() {
        return prefs.getBoolean(NEW_MESSAGE_MOBILE_ONLY, false);
    }

    private static final String NEW_MESSAGE_MOBILE_ONLY = "NEW_MESSAGE_MOBILE_ONLY";

    private static final String OVERLAYS_THEMING = "OVERLAYS_THEMING";

    public boolean overlaysTheming() {
        return prefs.getBoolean(OVERLAYS_THEMING, true);
    }

    public boolean privacyMode() {
        return prefs.getBoolean(PRIVACY_MODE, false);
    }

    public String proxyAddress() {
        // Null when unset. The port is a string, so any parsing to a number happens in the caller.
        return prefs.getString(PROXY_ADDRESS, null);
    }

    public String proxyPort() {
        return prefs.getString(PROXY_PORT, null);
    }

    public boolean randomizeEveryOpen() {
        return prefs.getBoolean(RANDOMIZE_EVERY_OPEN, false);
    }

    public boolean repeatNotifications() {
        return prefs.getBoolean(REPEAT_NOTIFICATIONS, false);
    }

    public boolean sendConfirm() {
        return prefs.getBoolean(SEND_CONFIRM, false);
    }

    public boolean sendDelay() {
        return prefs.getBoolean(SEND_DELAY, false);
    }

    public boolean sentNotification() {
        return prefs.getBoolean(SENT_NOTIFICATION, false);
    }

    public boolean sentToast() {
        return prefs.getBoolean(SENT_TOAST, true);
    }

    /**
     * Enum setters store ordinal(), the exact index that the matching getter passes to values().
     */
    public void setAnimation(Animation animation) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ANIMATION, animation.ordinal());
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAnimationDelay(AnimationDelay animationDelay) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ANIMATION_DELAY, animationDelay.ordinal());
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAppTint(AppTint tint) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(APP_TINT, tint.ordinal());
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAtopLockscreen(boolean lockscreenAtop) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ATOP_LOCKSCREEN, lockscreenAtop);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAtopLockscreenScreenOn(boolean screenOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ATOP_LOCKSCREEN_SCREEN_ON, screenOn);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAutoCloseOnSend(boolean close) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTO_CLOSE_ON_SEND, close);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAutoDownloadMms(boolean autoDownload) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTO_DOWNLOAD_MMS, autoDownload);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAutoQuickReplyPopup(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTO_QUICK_REPLY_POPUP, enable);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setAvatarAnimation(boolean animate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AVATAR_ANIMATION, animate);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Writes only this thread's key. Other threads keep their own value or the default true.
     */
    public void setBubblesEnabled(int threadId, boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(BUBBLES + threadId, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setCallConfirm(boolean confirmCall) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CALL_CONFIRM, confirmCall);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setCloseKeyboardOnSend(boolean close) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CLOSE_KEYBOARD_ON_SEND, close);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * The color comes first and the thread id second, the reverse of most per-thread setters here.
     */
    public void setContactColor(int color, int threadId) {
    	SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(THREAD_COLOR + threadId, color);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Only ever writes true. No method in this class resets the flag.
     */
    public void setContactInfoChangedDialogShown() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CONTACT_INFO_CHANGED, true);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setConversationAvatar(ConversationAvatar avatarType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CONVERSATION_AVATAR, avatarType.ordinal());
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setConversationDate(boolean conversationDate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CONVERSATION_DATE, conversationDate);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setConversationListDividers(boolean conversationListDividers) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CONVERSATION_LIST_DIVIDERS, conversationListDividers);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setCustomDefaultVibrationPattern(String pattern) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CUSTOM_DEFAULT_VIBRATION_PATTERN, pattern);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setCustomThreadSpecificVibrationPattern(int threadId, String pattern) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CUSTOM_THREAD_SPECIFIC_VIBRATION_PATTERN + threadId, pattern);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDefaultLedColor(int ledColor) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DEFAULT_LED_COLOR, ledColor);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDefaultNotification(String ringtoneUri) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEFAULT_NOTIFICATION, ringtoneUri);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDefaultSignature(String signature) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEFAULT_SIGNATURE, signature);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDefaultVibrationPattern(Messager messager, VibrationPattern vibrationPattern) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DEFAULT_VIBRATION_PATTERN, vibrationPattern.ordinal());
        // For CUSTOM, the pattern-entry dialog opens without a thread id, which makes it the
        // global pattern. The existing custom string is kept.
        if (vibrationPattern == VibrationPattern.CUSTOM) {
            CustomVibrationPatternFragment.newInstance().show(messager);
        } else {
            // For any built-in pattern, the saved custom string is dropped. The ordinal write and
            // this removal go into one commit.
            editor.remove(CUSTOM_DEFAULT_VIBRATION_PATTERN);
        }
        // The commit runs after the dialog has been asked to show, so the CUSTOM ordinal is
        // already in the editor when it is saved.
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDeliveryNotification(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DELIVERY_NOTIFICATION, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDeliveryReports(boolean deliveryReports) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DELIVERY_REPORTS, deliveryReports);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDeliveryToast(boolean showMessage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DELIVERY_TOAST, showMessage);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setDrivingMode(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DRIVING_MODE, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setFilterDuplicateMessages(boolean filter) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FILTER_DUPLICATE_MESSAGES, filter);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setFingerprint(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FINGERPRINT, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setFontSize(FontSize fontSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(FONT_SIZE, fontSize.ordinal());
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setFontType(FontType fontType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(FONT_TYPE, fontType.ordinal());
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setForceSendMultiPartSmsAsMms(boolean mms) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FORCE_SEND_MULTI_PART_SMS_AS_MMS, mms);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setFullWidthMessages(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FULL_WIDTH_MESSAGES, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setHasFailedMessages(int simId, boolean hasFailed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HAS_FAILED_MESSAGES + simId, hasFailed);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setHeadsUpNotifications(boolean show) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HEADS_UP_NOTIFICATIONS, show);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setHideDonate(boolean hide) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HIDE_DONATE, hide);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setIncludeWatches(boolean includeWatches) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(INCLUDE_WATCHES, includeWatches);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Any int is stored as given. getKeyboardType returns it unchanged as an input type.
     */
    public void setKeyboardType(int keyboardType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEYBOARD_TYPE, keyboardType);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setMessageCount(boolean showNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MESSAGE_COUNT, showNumber);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setMessageLengthCounter(boolean show) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MESSAGE_LENGTH_COUNTER, show);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setMmsc(String mmsc) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MMSC, mmsc);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setMultiSimAskEverySend(boolean askEverySend) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MULTI_SIM_ASK_EVERY_SEND, askEverySend);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setNewMessageMobileOnly(boolean mobileOnly) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NEW_MESSAGE_MOBILE_ONLY, mobileOnly);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATIONS_ENABLED, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setNotificationsSoundEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATIONS_SOUND_ENABLED, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setNotificationsVibrationEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATIONS_VIBRATION_ENABLED, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setOverlaysTheming(boolean overlaysTheming) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(OVERLAYS_THEMING, overlaysTheming);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setPlusButton(boolean showPlus) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HIDE_PLUS_BUTTON, showPlus);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setPrivacyMode(boolean privacyMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PRIVACY_MODE, privacyMode);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setProxyAddress(String proxyAddress) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROXY_ADDRESS, proxyAddress);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setProxyPort(String proxyPort) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROXY_PORT, proxyPort);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setQuickSendNotification(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(QUICK_SEND_NOTIFICATION, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setRandomizeEveryOpen(boolean randomizeEveryOpen) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RANDOMIZE_EVERY_OPEN, randomizeEveryOpen);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setRepeatNotifications(boolean repeat) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(REPEAT_NOTIFICATIONS, repeat);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSelectedSimIndex(int simIndex) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SELECTED_SIM, simIndex);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSendConfirm(boolean sendConfirm) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SEND_CONFIRM, sendConfirm);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSendDelay(boolean delay) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SEND_DELAY, delay);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSentNotification(boolean notification) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SENT_NOTIFICATION, notification);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSentToast(boolean sentToast) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SENT_TOAST, sentToast);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setShowOriginalSendDate(boolean showOriginal) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHOW_ORIGINAL_SEND_DATE, showOriginal);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSilentIfAppIsOpen(boolean silent) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SILENT_IF_APP_IS_OPEN, silent);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * The name comes first and the SIM number second, and the key is SIM_NAME followed by that
     * number.
     */
    public void setSimName(String simName, int sim) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SIM_NAME + sim, simName);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSmileyToEmoji(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SMILEY_TO_EMOJI, enable);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSmsc(String smsc) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SMSC, smsc);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSwapDeleteForQuickReply(boolean swap) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SWAP_DELETE_FOR_QUICK_REPLY, swap);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setSwipeNotificationMarkAsRead(boolean swipe) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SWIPE_NOTIFICATION_MARK_AS_READ, swipe);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setTheme(Theme theme) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(THEME, theme.ordinal());
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setThreadSpecificSignature(int threadId, String signature) {
        SharedPreferences.Editor editor = prefs.edit();
        // TextUtils.isEmpty is true for both null and "". In either case the key is removed rather
        // than stored, so getThreadSpecificSignature falls back to the default signature.
        if (TextUtils.isEmpty(signature)) {
            editor.remove(THREAD_SPECIFIC_SIGNATURE + threadId);
        } else {
            editor.putString(THREAD_SPECIFIC_SIGNATURE + threadId, signature);
        }
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setThreadSpecificVibrationPattern(Messager messager, int threadId, VibrationPattern vibrationPattern) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(THREAD_SPECIFIC_VIBRATION_PATTERN + threadId, vibrationPattern.ordinal());
        if (vibrationPattern == VibrationPattern.CUSTOM) {
            // Here the dialog receives the thread id, so the pattern entered there belongs to this
            // thread.
            CustomVibrationPatternFragment.newInstance(threadId).show(messager);
        } else {
            // Removing the thread's custom string makes getCustomThreadSpecificVibrationPattern
            // fall back to the global custom string.
            editor.remove(CUSTOM_THREAD_SPECIFIC_VIBRATION_PATTERN + threadId);
        }
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * The thread id is a long. The key text matches the one built from an int with the same value.
     */
    public void setThreadsLedColor(int color, long threadId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SPECIFIC_THREAD_LED_COLOR + threadId, color);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setThreadsNotificationsEnabled(long threadId, boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SPECIFIC_THREAD_NOTIFICATIONS_ENABLED + threadId, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setThreadsNotificationSoundEnabled(long threadId, boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SPECIFIC_THREAD_SOUND_ENABLED + threadId, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setThreadsNotificationVibrationEnabled(long threadId, boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SPECIFIC_THREAD_VIBRATION_ENABLED + threadId, enabled);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setThreadsRingtoneUri(String uri, long threadId) {
        SharedPreferences.Editor editor = prefs.edit();
        // The thread ringtone is stored as a URI string. getThreadsRingtoneUri reads the same key
        // with the default URI as fallback.
        editor.putString(SPECIFIC_THREAD_RINGTONE_URI + threadId, uri);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setWakeScreen(boolean wake) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(WAKE_SCREEN, wake);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public void setWidgetColor(boolean widgetColor) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(WIDGET_COLOR, widgetColor);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public boolean showMarshmallowSupportDialog() {
        // Defaults to true, so the first call returns true and the support dialog is shown once.
        boolean returnVal = prefs.getBoolean(MARSHMALLOW_SUPPORT, true);
        if (returnVal) {
            SharedPreferences.Editor editor = prefs.edit();
            // Writes false only when the flag was still true. Later calls return false without
            // writing.
            editor.putBoolean(MARSHMALLOW_SUPPORT, false);
            editor.commit();
        }
        return returnVal;
    }

    public boolean showOriginalSendDate() {
        return prefs.getBoolean(SHOW_ORIGINAL_SEND_DATE, false);
    }

    public boolean silentIfAppIsOpen() {
        return prefs.getBoolean(SILENT_IF_APP_IS_OPEN, false);
    }

    private static final String SMILEY_TO_EMOJI = "SMILEY_TO_EMOJI";
    public boolean smileyToEmoji() {
        return prefs.getBoolean(SMILEY_TO_EMOJI, true);
    }

    public String smsc() {
        String smsc = prefs.getString(SMSC, null);
        // An unset, empty or non-matching value reads as null, so callers get either null or a
        // string that matches Contact.mPhoneNumberPattern. setSmsc stores its input unchecked.
        if (TextUtils.isEmpty(smsc) || !Contact.mPhoneNumberPattern.matcher(smsc).matches()) {
            return null;
        }
        return smsc;
    }

    public boolean swapDeleteForQuickReply() {
        return prefs.getBoolean(SWAP_DELETE_FOR_QUICK_REPLY, false);
    }

    private static final String SWIPE_NOTIFICATION_MARK_AS_READ = "SWIPE_NOTIFICATION_MARK_AS_READ";
    public boolean swipeNotificationMarkAsRead() {
        return prefs.getBoolean(SWIPE_NOTIFICATION_MARK_AS_READ, true);
    }

    public boolean wakeScreen() {
        return prefs.getBoolean(WAKE_SCREEN, false);
    }

    public boolean widgetColor(){
        return prefs.getBoolean(WIDGET_COLOR, false);
    }

    /**
     * Stored by ordinal in both the default and per-thread keys. DEFAULT is the system vibration,
     * A to D are the built-in off/on patterns in ms, and CUSTOM triggers the pattern entry dialog in
     * the setters.
     */
    public enum VibrationPattern {
        /**
         * The values are in milliseconds and start with a zero delay. A runs 200 on, 100 off, 200
         * on, for 500 ms in all. C totals 650 ms, and D is a single 1000 ms pulse.
         */
        DEFAULT(), A(0, 200, 100, 200), B(0, 500, 250, 500), C(0, 150, 100, 150, 100, 150), D(0, 1000), CUSTOM();

        private final long[] mPattern;

        VibrationPattern(long... pattern) {
            // A constant declared with empty parentheses passes no varargs, so its array has
            // length zero rather than being null.
            mPattern = pattern;
        }

        /**
         * Empty for DEFAULT and CUSTOM, whose vibration comes from elsewhere.
         */
        public long[] pattern() {
            // Every call returns the same array object. Changing its elements would change the
            // pattern for all later callers.
            return mPattern;
        }
    }

    private static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";

    /**
     * A thread's background color falls back to the global one (the key without an id), and that
     * to transparent, so the theme's window background shows.
     */
    public int getBackgroundColor(int threadId) {
        // For thread 7 the lookup is "BACKGROUND_COLOR7", then "BACKGROUND_COLOR", then
        // Color.TRANSPARENT. The inner global read runs on every call, even when the thread value
        // exists.
        return prefs.getInt(BACKGROUND_COLOR + threadId, prefs.getInt(BACKGROUND_COLOR, Color.TRANSPARENT));
    }

    public void setBackgroundColor(int color, int threadId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(BACKGROUND_COLOR + threadId, color);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Writes the key without an id. It changes only threads that have no color of their own.
     */
    public void setGlobalBackgroundColor(int color) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(BACKGROUND_COLOR, color);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Expanded state of the collapsible sections of the settings drawer. Every section starts
     * collapsed.
     */
    private static final String CONVERSATION_LIST_SECTION = "CONVERSATION_LIST_SECTION";
    private static final String CONVERSATIONS_SECTION = "CONVERSATIONS_SECTION";
    private static final String MESSAGE_STATUS_SECTION = "MESSAGE_STATUS_SECTION";
    private static final String MISCELLANEOUS_SECTION = "MISCELLANEOUS_SECTION";
    private static final String NOTIFICATIONS_SECTION = "NOTIFICATIONS_SECTION";
    private static final String QUICK_REPLY_SECTION = "QUICK_REPLY_SECTION";
    private static final String THEMING_SECTION = "THEMING_SECTION";

    /**
     * Shared read helper for the seven section getters, with false as the fallback for each key.
     */
    private boolean getSection(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Shared write helper for the seven section setters. It follows the same
     * commit-then-dataChanged order as the other setters.
     */
    private void setSection(String key, boolean expanded) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, expanded);
        editor.commit();

        mBackupManager.dataChanged();
    }

    public boolean getConversationListSection() {
        return getSection(CONVERSATION_LIST_SECTION);
    }

    public void setConversationListSection(boolean expanded) {
        setSection(CONVERSATION_LIST_SECTION, expanded);
    }

    public boolean getConversationsSection() {
        return getSection(CONVERSATIONS_SECTION);
    }

    public void setConversationsSection(boolean expanded) {
        setSection(CONVERSATIONS_SECTION, expanded);
    }

    public boolean getMessageStatusSection() {
        return getSection(MESSAGE_STATUS_SECTION);
    }

    public void setMessageStatusSection(boolean expanded) {
        setSection(MESSAGE_STATUS_SECTION, expanded);
    }

    public boolean getMiscellaneousSection() {
        return getSection(MISCELLANEOUS_SECTION);
    }

    public void setMiscellaneousSection(boolean expanded) {
        setSection(MISCELLANEOUS_SECTION, expanded);
    }

    public boolean getNotificationsSection() {
        return getSection(NOTIFICATIONS_SECTION);
    }

    public void setNotificationsSection(boolean expanded) {
        setSection(NOTIFICATIONS_SECTION, expanded);
    }

    public boolean getQuickReplySection() {
        return getSection(QUICK_REPLY_SECTION);
    }

    public void setQuickReplySection(boolean expanded) {
        setSection(QUICK_REPLY_SECTION, expanded);
    }

    public boolean getThemingSection() {
        return getSection(THEMING_SECTION);
    }

    public void setThemingSection(boolean expanded) {
        setSection(THEMING_SECTION, expanded);
    }

    /**
     * The preferences that are stored for each individual thread in the application
     */
    private static final String THREAD_SPECIFIC_VIBRATION_PATTERN = "THREAD_SPECIFIC_VIBRATION_PATTERN";
    /**
     * Each of these is a prefix for a per-thread key, for example
     * "SPECIFIC_THREAD_SOUND_ENABLED12" for thread 12. The LED and ringtone methods take long ids
     * and the vibration methods take int ids.
     */
    private static final String CUSTOM_THREAD_SPECIFIC_VIBRATION_PATTERN = "CUSTOM_THREAD_SPECIFIC_VIBRATION_PATTERN";
    private static final String SPECIFIC_THREAD_SOUND_ENABLED = "SPECIFIC_THREAD_SOUND_ENABLED";
    private static final String SPECIFIC_THREAD_VIBRATION_ENABLED = "SPECIFIC_THREAD_VIBRATION_ENABLED";
    private static final String SPECIFIC_THREAD_NOTIFICATIONS_ENABLED = "SPECIFIC_THREAD_NOTIFICATIONS_ENABLED";
    private static final String SPECIFIC_THREAD_LED_COLOR = "SPECIFIC_THREAD_LED_COLOR";
    private static final String SPECIFIC_THREAD_RINGTONE_URI = "SPECIFIC_THREAD_RINGTONE_URI";

    /**
     * In this class it is called only from getLongPressToScheduleDialogShown, which relies on it
     * to mark the flag after reading it.
     */
    private void setLongPressToScheduleDialogShown() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LONG_PRESS_TO_SCHEDULE, true);
        editor.commit();

        mBackupManager.dataChanged();
    }

    /**
     * Remembers that the dialog about sending and receiving mms over wifi has been shown
     */
    private void setMmsOverWifiDialogShown() {
        // Runs on every getMmsOverWifiDialogShown call, so the true flag is rewritten and backup
        // notified even when it is already set.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MMS_OVER_WIFI_DIALOG_SHOWN, true);
        editor.commit();

        mBackupManager.dataChanged();
    }
}
