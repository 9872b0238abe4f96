/*
 * Scales text in dialogs and TextViews according to the user's font-size preference. The Dialog
 * overload waits for an OnShowListener, because the title, message and button views are looked up
 * only once the dialog is showing. Each found view then goes through the TextView overload, which
 * multiplies its current pixel size by a factor chosen from the preference.
 */
package com.project.materialmessaging.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

public class TextSizeUtils {
    public static void adjustTextSize(final Dialog dialog) {
        // dialog handling
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                processTitleMessageSizes();
                processButtonSizes();
            }

            private void processButtonSizes() {
                Button pbButton = null;
                Button nbButton = null;
                Button neuButton = null;

                // grab the buttons
                try {
                    // A dialog that is not an AlertDialog throws ClassCastException here, and all
                    // button resizing is then skipped.
                    pbButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    nbButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                    neuButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
                } catch (Exception e) {
                    return;
                }

                // allow processing of yes/no buttons individually
                try {
                    // getButton can return null for a button the dialog lacks. The resulting
                    // exception is caught per button, so one missing button does not stop the
                    // others.
                    adjustTextSize(pbButton);
                } catch (Exception e) {
                }

                try {
                    adjustTextSize(nbButton);
                } catch (Exception e) {
                }

                try {
                    adjustTextSize(neuButton);
                } catch (Exception e) {
                }
            }

            private void processTitleMessageSizes() {
                TextView titleTV = null;
                TextView messageTV = null;

                // grab the pieces
                try {
                    // If lookup throws, both views are skipped. A null view from a dialog without
                    // a title or message fails only its own adjustment below.
                    titleTV = dialog.findViewById(android.R.id.title);
                    messageTV = dialog.findViewById(android.R.id.message);
                } catch (Exception e) {
                    return;
                }

                // allow title and message to be processed individually
                try {
                    adjustTextSize(messageTV);
                } catch (Exception e) {
                }

                try {
                    adjustTextSize(titleTV);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Scales the current size: SMALLEST ×0.8, SMALLER ×0.9, NORMAL unchanged, LARGE ×1.2, X_LARGE
     * ×1.5, XX_LARGE ×1.75, XXX_LARGE ×2.0. For example, 40 px at LARGE becomes 48 px. Because it
     * starts from the current size, a second call compounds the change: 48 px becomes 57.6 px.
     */
    public static void adjustTextSize(TextView tv) {
        float initialSize = tv.getTextSize();

        switch (Preferences.sInstance.getFontSize()) {
            case SMALLEST:
                // Working in COMPLEX_UNIT_PX keeps the size from getTextSize, which is already in
                // pixels, from being scaled by screen density a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize-(0.2f*initialSize));
                break;
            case SMALLER:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize-(0.1f*initialSize));
                break;
            case NORMAL:
                break;
            case LARGE:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize+(0.2f*initialSize));
                break;
            case X_LARGE:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize+(0.5f*initialSize));
                break;
            case XX_LARGE:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize+(0.75f*initialSize));
                break;
            case XXX_LARGE:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize+(1.0f*initialSize));
                break;
        }
    }
}
