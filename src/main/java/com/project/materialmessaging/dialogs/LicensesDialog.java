/*
 * Shows a dialog whose body is a TextView built in code, so the text can use the selected app
 * typeface and be selected, with an OK button that only closes the dialog.
 */
package com.project.materialmessaging.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.TypefaceManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.ViewUtils;

/**
 * The legal notices, in selectable text so they can be copied.
 */
public final class LicensesDialog {

    /**
     * Used only through the static method; no instances are made.
     */
    private LicensesDialog() {}

    public static void show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(R.string.legal);

        TextView message = new TextView(builder.getContext());
        message.setTypeface(TypefaceManager.sInstance.getSelectedTypeface());
        // Padding in dp is converted to pixels: 24 at the sides, 18 above and none below, where
        // the button bar follows.
        message.setPadding(ViewUtils.dipToPixels(context, 24f), ViewUtils.dipToPixels(context, 18f),
                ViewUtils.dipToPixels(context, 24f), 0);
        message.setTextSize(14f);
        message.setTextColor(Color.BLACK);
        message.setText(R.string.legal_message);
        message.setTextIsSelectable(true);
        builder.setView(message);

        builder.setPositiveButton(android.R.string.ok, null);
        DialogUtils.createShow(builder);
    }
}
