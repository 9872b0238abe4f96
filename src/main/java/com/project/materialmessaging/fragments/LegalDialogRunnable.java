/*
 * Builds and shows the legal notice dialog. A custom TextView in the thin Roboto asset font
 * carries the selectable legal text, and the OK button only closes the dialog.
 */
package com.project.materialmessaging.fragments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.ViewUtils;

class LegalDialogRunnable
  implements Runnable
{
  final LegalRowClickListener parent;
  
  LegalDialogRunnable(LegalRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(parent.fragment.mContext, R.style.AlertDialogTheme);
    builder.setTitle(R.string.legal);
    TextView messageView = new TextView(builder.getContext());
    // The font file is loaded from the app's assets each time the dialog opens.
    messageView.setTypeface(Typeface.createFromAsset(parent.fragment.mContext.getAssets(), "roboto_thin.ttf"));
    // Padding is 24 dp left and right and 18 dp on top, converted to pixels for the screen
    // density; the bottom gets none.
    messageView.setPadding(ViewUtils.dipToPixels(parent.fragment.mContext, 24.0F),
        ViewUtils.dipToPixels(parent.fragment.mContext, 18.0F),
        ViewUtils.dipToPixels(parent.fragment.mContext, 24.0F), 0);
    messageView.setTextSize(14.0F);
    messageView.setTextColor(Color.BLACK);
    messageView.setText(R.string.legal_message);
    messageView.setTextIsSelectable(true);
    builder.setView(messageView);
    builder.setPositiveButton(android.R.string.ok, null);
    DialogUtils.createShow(builder);
  }
}
