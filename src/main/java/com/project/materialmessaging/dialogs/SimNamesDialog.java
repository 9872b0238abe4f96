/*
 * Builds one edit field per SIM that SimManager reports, each filled with the stored name and
 * hinted with the default one, and on OK stores every field back under its SIM number.
 */
package com.project.materialmessaging.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.RobotoEditText;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ViewUtils;

/**
 * One field per SIM (numbered from 1, as SimManager names them) to give each SIM its own name; an
 * empty field brings back the default "SIM n".
 */
public final class SimNamesDialog {

    private SimNamesDialog() {}

    public static void show(Context context) {
        // With zero SIMs the dialog has no fields, and OK saves nothing.
        final int simCount = SimManager.sInstance.getSimCount();
        // The array is final so the OK listener can read the fields; index i holds SIM i + 1.
        final RobotoEditText[] names = new RobotoEditText[simCount];

        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.setPadding(ViewUtils.dipToPixels(context, 16), ViewUtils.dipToPixels(context, 16),
                ViewUtils.dipToPixels(context, 16), 0);
        for (int i = 0; i < simCount; i++) {
            names[i] = new RobotoEditText(context);
            names[i].setSingleLine(true);
            // The hint shows the default name and is visible only while the field is empty.
            names[i].setHint(context.getString(R.string.sim) + " " + (i + 1));
            names[i].setText(Preferences.sInstance.getSimName(i + 1));
            fields.addView(names[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.set_sim_names);
        builder.setView(fields);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < simCount; i++) {
                    // Every field is saved, whether or not it changed; trimming turns a field of
                    // only spaces into an empty name, the case that brings back the default.
                    Preferences.sInstance.setSimName(names[i].getText().toString().trim(), i + 1);
                }
            }
        });
        // Cancel discards all edits, because nothing is written until OK.
        builder.setNegativeButton(R.string.cancel, null);
        DialogUtils.createShow(builder);
    }
}
