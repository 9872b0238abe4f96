/*
 * Guards the settings that are saved as a position. Each drawer spinner's string-array resource
 * must have as many items as the enum it indexes, and the enums must return the delays, vibration
 * patterns, styles and text sizes that the rest of the app applies. The tests go through
 * Preferences.sInstance, so the default checked here depends on no delay having been stored.
 */
package com.project.materialmessaging.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.TypedValue;
import android.widget.TextView;

import com.project.materialmessaging.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings stored by position: each drawer spinner's item list must line up with the enum
 * its position indexes, and each enum carries the value its consumer applies.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void drawerSpinnerListsLineUpWithTheEnumsTheyIndex() {
        Application app = RuntimeEnvironment.getApplication();
        // Arrays and enums are paired by index, so a new spinner needs its array and its enum at
        // the same position in both lists.
        int[] arrays = {R.array.themes, R.array.app_tint, R.array.fonts, R.array.font_sizes,
                R.array.animation_types, R.array.animation_delay, R.array.sent_custom_notification_vibration_patterns};
        Enum<?>[][] enums = {Preferences.Theme.values(), Preferences.AppTint.values(), Preferences.FontType.values(),
                Preferences.FontSize.values(), Preferences.Animation.values(), Preferences.AnimationDelay.values(),
                Preferences.VibrationPattern.values()};
        for (int i = 0; i < arrays.length; i++) {
            // The resource entry name is the failure message, so a mismatch names the array that
            // is out of line.
            assertEquals(app.getResources().getResourceEntryName(arrays[i]),
                    enums[i].length, app.getResources().getStringArray(arrays[i]).length);
        }
    }

    @Test
    public void enumsCarryTheValuesTheirConsumersApply() {
        assertEquals(50, Preferences.AnimationDelay.ONE.milliseconds());
        assertEquals(400, Preferences.AnimationDelay.EIGHT.milliseconds());
        // Each checked delay is 50 ms times the count in its name: 1 gives 50, 8 gives 400 and 40
        // gives 2000.
        assertEquals(2000, Preferences.AnimationDelay.FOURTY.milliseconds());
        // Nothing stored: the fifth delay, 250 ms.
        assertEquals(250, Preferences.sInstance.getAnimationDelay().milliseconds());

        // DEFAULT and CUSTOM give empty arrays, while the fixed patterns start with a zero delay
        // and then alternate vibrate and pause durations.
        assertArrayEquals(new long[0], Preferences.VibrationPattern.DEFAULT.pattern());
        assertArrayEquals(new long[]{0, 200, 100, 200}, Preferences.VibrationPattern.A.pattern());
        assertArrayEquals(new long[]{0, 150, 100, 150, 100, 150}, Preferences.VibrationPattern.C.pattern());
        assertArrayEquals(new long[0], Preferences.VibrationPattern.CUSTOM.pattern());

        assertEquals(R.style.AppTheme_Light, Preferences.Theme.WHITE.style());
        assertEquals(R.style.AppTheme_Dark, Preferences.Theme.BLACK.style());
    }

    @Test
    public void textSizeFollowsTheFontSizeSetting() {
        Preferences.FontSize[] sizes = {Preferences.FontSize.SMALLEST, Preferences.FontSize.NORMAL,
                Preferences.FontSize.LARGE, Preferences.FontSize.XXX_LARGE};
        // Expected sizes for a 20 px base: 16 (0.8x), 20 (unchanged), 24 (1.2x) and 40 (2x).
        float[] expected = {16f, 20f, 24f, 40f};
        for (int i = 0; i < sizes.length; i++) {
            Preferences.sInstance.setFontSize(sizes[i]);
            TextView text = new TextView(RuntimeEnvironment.getApplication());
            // A pixel unit keeps density scaling out, so the result is compared in plain pixels.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f);
            TextSizeUtils.adjustTextSize(text);
            // The 0.5 px tolerance absorbs rounding in the view's size, and the enum name labels a
            // failure.
            assertEquals(sizes[i].name(), expected[i], text.getTextSize(), 0.5f);
        }
    }
}
