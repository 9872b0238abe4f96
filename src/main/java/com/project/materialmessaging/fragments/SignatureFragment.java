/*
 * Edits the signature stored for one thread, in a dialog holding a single text field. newInstance
 * puts the thread id in the arguments bundle, onCreate reads it into mThreadId, and onCreateDialog
 * loads that thread's signature from Preferences to prefill the field. Saving is left to
 * SignatureSaveListener, which receives the fragment and the field, while cancel just closes the
 * dialog.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.RobotoEditText;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ViewUtils;

public class SignatureFragment extends DialogFragment {

    private static final String THREAD_ID = "THREAD_ID";

    private Messager mActivity;

    int mThreadId;

    public static SignatureFragment newInstance(int threadId) {
        SignatureFragment fragment = new SignatureFragment();

        Bundle args = new Bundle();
        args.putInt(THREAD_ID, threadId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (Messager) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with NullPointerException if the fragment was built without newInstance, since no
        // arguments are set then.
        mThreadId = getArguments().getInt(THREAD_ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LinearLayout layout = new LinearLayout(mActivity);

        // Applies 16 dp of padding on the left, top and right, and none at the bottom.
        layout.setPadding(ViewUtils.dipToPixels(mActivity, 16),
                          ViewUtils.dipToPixels(mActivity, 16),
                          ViewUtils.dipToPixels(mActivity, 16), 0);

        RobotoEditText text = new RobotoEditText(mActivity);

        text.setHint(R.string.signature_hint);

        // Only a non-empty stored signature is shown, and the cursor is then placed after its last
        // character so typing appends to it.
        if (!TextUtils.isEmpty(Preferences.sInstance.getThreadSpecificSignature(mThreadId))) {
            text.setText(Preferences.sInstance.getThreadSpecificSignature(mThreadId));
            text.setSelection(text.getText().length());
        }

        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                           ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(text);

        builder.setView(layout);

        builder.setPositiveButton(android.R.string.ok, new SignatureSaveListener(this, text));
        builder.setNegativeButton(R.string.cancel, null);

        return DialogUtils.create(builder);
    }

    public void show(Messager activity) {
        try {
            // An IllegalStateException from the transaction, as happens after state is saved, is
            // logged and the dialog is skipped.
            super.show(activity.getSupportFragmentManager(), SignatureFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
