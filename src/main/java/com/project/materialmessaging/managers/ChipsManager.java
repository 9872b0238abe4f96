/*
 * Manages the recipient chips field held by the Messager activity: it adds chips, counts and
 * clears them, switches the screen between the chips field and the toolbar, and hands the current
 * recipients to listeners. Both getters take a snapshot of the recipients on the calling thread,
 * pass through the shared executor, and deliver the result on the main thread through mHandler.
 * mChipsShowing is changed only by showChips and hideChips.
 */
package com.project.materialmessaging.managers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.listeners.GetContactsFromChips;
import com.project.materialmessaging.listeners.GetTelephonesFromChips;

import java.util.ArrayList;

public class ChipsManager {

    // whether or not the chips are being shown currently
    public boolean mChipsShowing = false;

    Messager mActivity;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
     * them.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public ChipsManager(Messager activity) {
        mActivity = activity;
    }

    public void addRawChip(String name, String phone) {
        // The threshold is set to 0 on every call, before the item is submitted. An
        // IllegalArgumentException from either call is printed, logged to Crashlytics and
        // swallowed, so the caller gets a normal return.
        try {
            mActivity.mChips.setThreshold(0);
            mActivity.mChips.submitItem(name, phone);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void addRawChip(String name, String phone, Uri photoUri) {
        try {
            mActivity.mChips.setThreshold(0);
            mActivity.mChips.submitItem(name, phone, photoUri);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void clearChips() {
        // Empties the field's text only; mChipsShowing and the toolbar are left as they are.
        mActivity.mChips.setText("");
    }

    public int currentChipCount() {
        // Counts the entries returned by getSortedRecipients, the same array that both getters
        // pass to their listeners.
        return mActivity.mChips.getSortedRecipients().length;
    }

    /**
     * Recipients are read on the calling (main) thread, and the callback always runs on the main
     * thread; a null listener makes the call a no-op.
     */
    public void getTelephonesFromChips(final GetTelephonesFromChips getTelephonesFromChips) {
        final String[] telephones = mActivity.mChips.getSortedRecipients();
        // The executor task does no work of its own before posting back. Its only effect is that
        // the listener runs in a later main-thread message, not inside this call.
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getTelephonesFromChips != null) {
                            getTelephonesFromChips.onRecipientsReady(telephones);
                        }
                    }
                });
            }
        });
    }

    public void getContactsFromChips(final GetContactsFromChips getContactsFromChips) {
        final String[] telephones;
        try {
            // If reading the recipients throws, the method returns without scheduling anything, so
            // the listener is never called.
            telephones = mActivity.mChips.getSortedRecipients();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return;
        }
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Built on the executor thread and handed to the main thread only after the loop
                // ends, so the listener receives the complete list.
                final ArrayList<Contact> contacts = new ArrayList<>();
                for (String telephone : telephones) {
                    // One Contact per number, in the order getSortedRecipients returns; the
                    // contact lookup runs here, off the main thread.
                    contacts.add(ContactsCache.sInstance.getSync(mActivity, telephone));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContactsFromChips != null) {
                            getContactsFromChips.onContactsReady(contacts);
                        }
                    }
                });
            }
        });
    }

    public void hideChips() {
        // Hiding closes the keyboard, clears the flag, empties the chips text and then shows the
        // toolbar. The text is discarded, so reopening starts with no chips.
        mActivity.closeKeyboard();
        mChipsShowing = false;
        mActivity.mChips.setText("");
        mActivity.displayToolbar();
    }

    public void showChips() {
        // The chips view is displayed before it takes focus, and the keyboard is then attached to
        // that focused field.
        mActivity.displayChips();
        mChipsShowing = true;
        mActivity.mChips.requestFocus();
        mActivity.showKeyboard(mActivity.mChips);
    }
}
