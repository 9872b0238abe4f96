/*
 * Builds dialogs from an AlertDialog.Builder with the app's window animation style and text-size
 * adjustment applied. create returns the dialog for the caller to show, and createShow shows it at
 * once.
 */
package com.project.materialmessaging.utils;

import android.app.AlertDialog;
import android.app.Dialog;

import com.project.materialmessaging.R;

public class DialogUtils {
    private static void applyTheme(Dialog dialog) {
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public static Dialog create(AlertDialog.Builder builder) {
        Dialog dialog = builder.create();
        applyTheme(dialog);
        TextSizeUtils.adjustTextSize(dialog);
        return dialog;
    }

    public static void createShow(AlertDialog.Builder builder) {
        Dialog dialog = builder.create();
        applyTheme(dialog);
        TextSizeUtils.adjustTextSize(dialog);
        dialog.show();
    }
}
