/*
 * Builds a single-choice list from MaterialColorPalette.colors(), marks the entry equal to the
 * stored default LED colour, and writes the tapped colour back to Preferences.
 */
package com.project.materialmessaging.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.MaterialColorPalette;
import com.project.materialmessaging.utils.Preferences;

import java.util.Locale;

/**
 * Chooses the default notification LED colour among the palette's colours, each shown as a
 * coloured swatch with its hex value; "default" returns to the built-in colour.
 */
public class ChooseColorDialog {

    private final Context mContext;

    public ChooseColorDialog(Context context) {
        mContext = context;
    }

    public void show() {
        final int[] colors = MaterialColorPalette.colors();
        CharSequence[] items = new CharSequence[colors.length];
        // A value of -1 leaves no row checked, which happens when the stored colour is not in the
        // palette.
        int checked = -1;
        for (int i = 0; i < colors.length; i++) {
            // The first character is the swatch, coloured by the span below; masking with 0xFFFFFF
            // drops the alpha byte so the hex has six digits, for example 0xFFF44336 shows as
            // #F44336.
            SpannableString item = new SpannableString("\u2B24  " + String.format(Locale.US, "#%06X", colors[i] & 0xFFFFFF));
            item.setSpan(new ForegroundColorSpan(colors[i]), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            items[i] = item;
            if (colors[i] == Preferences.sInstance.getDefaultLedColor()) {
                checked = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.default_led_color);
        builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is saved on tap and the dialog dismissed at once, so a pick is final
                // without an OK button.
                Preferences.sInstance.setDefaultLedColor(colors[which]);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.default_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the stored colour instead of saving one; the neutral button closes the
                // dialog by itself.
                Preferences.sInstance.clearDefaultLedColor();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        DialogUtils.createShow(builder);
    }
}
