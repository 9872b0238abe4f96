/*
 * Lets the user pick some of the contacts passed in its arguments, then turns each picked contact
 * into a chip. The check state lives in one boolean per contact and survives recreation through
 * the saved instance state. On OK, a background task resolves each picked contact's photo URI, or
 * a placeholder drawable URI when gallery permission is missing. It then hops back to the main
 * thread, where the Type argument decides the target. MAIN submits the chip to the activity's
 * mChips view. BLASTER posts a SmsBlasterFragment.LoadChip event on the default EventBus.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Contact;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Utils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GroupSelectionFragment extends DialogFragment {

    private static final String CHECKED_CONTACTS = "CHECKED_CONTACTS";
    private static final String CONTACTS = "CONTACTS";
    private static final String TYPE = "TYPE";

    Messager mActivity;

    /**
     * Bound to the main looper so chip updates made from the background executor run on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Raw list whose elements are cast to Contact wherever they are read; position i here matches
     * position i of mCheckedItems.
     */
    ArrayList mContacts;
    GroupSelectionFragment.Type mType;
    /**
     * One flag per contact, in the same order as mContacts and the dialog rows; the list listener
     * keeps it in step with the UI.
     */
    boolean[] mCheckedItems;

    public static GroupSelectionFragment newInstance(ArrayList contacts, Type type) {
        GroupSelectionFragment fragment = new GroupSelectionFragment();

        Bundle args = new Bundle();
        // The contacts must be Parcelable, since they are stored with putParcelableArrayList.
        args.putParcelableArrayList(CONTACTS, contacts);
        args.putSerializable(TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Walks the flags in order and posts one main-thread runnable per checked contact. For
     * example, {false, true, true} posts contacts 1 and 2, and the handler runs them in that
     * order.
     */
    final void populateChips(final boolean[] checked) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri;
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        final Contact contact = (Contact) mContacts.get(i);
                        // Permission is checked per contact; without it no photo is loaded and the
                        // contacts placeholder icon's URI is used instead.
                        if (!Utils.hasGalleryPermissions(mActivity)) {
                            uri = Utils.getDrawableUri(mActivity, R.drawable.ic_contacts_36dp);
                        } else {
                            uri = contact.getPhoto(mActivity);
                        }

                        // The loop reassigns uri, so a final copy is captured for the posted
                        // runnable.
                        final Uri imageUri = uri;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (mType) {
                                    case MAIN:
                                        mActivity.mChips.setThreshold(0);

                                        // The chip text puts the label in brackets before the
                                        // name: label L and name N give "(L) N", with the phone
                                        // number passed alongside.
                                        mActivity.mChips.submitItem("(" + contact.mLabel + ") " + contact.getName(mActivity),
                                                contact.getNumber(), imageUri);
                                        break;
                                    case BLASTER:
                                        // Same text, number and image as the MAIN case, delivered
                                        // as an event rather than a direct call.
                                        EventBus.getDefault().post(new SmsBlasterFragment.LoadChip(
                                                "(" + contact.mLabel + ") " + contact.getName(mActivity), contact.getNumber(), imageUri));
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (Messager) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance and are restored by the framework after recreation, so
        // reading them here works in both cases.
        mContacts = getArguments().getParcelableArrayList(CONTACTS);
        mType = (Type) getArguments().getSerializable(TYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> contacts = new ArrayList<>();
        for (int i = 0; i < mContacts.size(); i++) {
            Contact contact = ((Contact) mContacts.get(i));
            // Each row is three lines: name, label and number.
            contacts.add(contact.getName(mActivity) + "\n" + contact.mLabel + "\n" + contact.getNumber());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.contacts_select);

        // After recreation the saved flags are reused; they match the row count because the
        // contacts come from the same arguments.
        if (savedInstanceState != null) {
            mCheckedItems = (boolean[]) savedInstanceState.getSerializable(CHECKED_CONTACTS);
        } else {
            mCheckedItems = new boolean[contacts.size()];
        }

        // The array passed here sets the initial checks, so restored flags reappear checked.
        builder.setMultiChoiceItems(contacts.toArray(new CharSequence[contacts.size()]), mCheckedItems,
                new DialogInterface.OnMultiChoiceClickListener() {

                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        mCheckedItems[which] = isChecked;
                    }
                });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The background work keeps going after the dismiss below and still uses
                // mActivity.
                populateChips(mCheckedItems);

                dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);

        return DialogUtils.create(builder);
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        // Saves the current flags so a rotation or recreation keeps the user's picks.
        toSave.putSerializable(CHECKED_CONTACTS, mCheckedItems);
        super.onSaveInstanceState(toSave);
    }

    public void show(Messager activity) {
        try {
            // IllegalStateException is thrown when showing after state is saved; it is printed and
            // the dialog is not shown.
            super.show(activity.getSupportFragmentManager(), GroupSelectionFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses where populateChips delivers each picked contact.
     */
    public enum Type {
        MAIN, BLASTER
    }
}
