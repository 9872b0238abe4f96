package com.project.materialmessaging.fragments;

import android.content.DialogInterface;

import com.project.materialmessaging.classes.RobotoEditText;
import com.project.materialmessaging.utils.Preferences;

/**
 * "OK" on the signature dialog: the field's text becomes the thread's signature (an empty text
 * removes it, so the default signature applies again).
 */
class SignatureSaveListener implements DialogInterface.OnClickListener {

    final SignatureFragment fragment;
    final RobotoEditText text;

    SignatureSaveListener(SignatureFragment fragment, RobotoEditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is passed as typed, untrimmed, and which is not checked, so any button wired to
        // this listener saves.
        Preferences.sInstance.setThreadSpecificSignature(fragment.mThreadId, text.getText().toString());
    }
}
