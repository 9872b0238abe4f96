/*
 * The views are looked up in onCreateDialog and send reads them, so send works only after the
 * dialog has been built. Chips from LoadChip events arrive through EventBus only between onStart
 * and onStop. A send first checks that the app is the default messaging app. It then queues one
 * SMS per number on the shared executor and closes the dialog without waiting.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.MaterialRecipientEditTextView;
import com.project.materialmessaging.fragments.adapters.FavoritesAdapterWithCallbacks;
import com.project.materialmessaging.fragments.adapters.GroupsAdapterWithCallbacks;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.mms.statics.Telephony.Sms;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * The "blaster": one text sent as a separate SMS to each picked recipient, each in its own
 * thread. Recipients are typed as chips or picked from the favourites and contact-group popups
 * (groups arrive through GroupSelectionFragment as LoadChip events).
 */
public class SmsBlasterFragment extends DialogFragment {

    /**
     * Loader ids for the two popups. restartLoader with an id already in use replaces that id's
     * previous load.
     */
    private static final int GROUPS_LOADER = 5;
    private static final int FAVORITES_LOADER = 6;

    /**
     * EventBus event: a contact picked from a group becomes a recipient chip.
     */
    public static class LoadChip {
        /**
         * onEvent hands all three values to the editor's submitItem.
         */
        final String name;
        final String number;
        final Uri photo;

        public LoadChip(String name, String number, Uri photo) {
            this.name = name;
            this.number = number;
            this.photo = photo;
        }
    }

    /**
     * Set in onAttach. The adapters, the inflater, the chip setup and sending all use it, so it
     * must be set before onCreate.
     */
    Messager mActivity;
    public FavoritesAdapterWithCallbacks mContactFavoritesAdapter;
    public GroupsAdapterWithCallbacks mContactGroupsAdapter;
    /**
     * These views are assigned in onCreateDialog and stay null until it runs.
     */
    public MaterialRecipientEditTextView recipientEditor;
    public ImageButton favorites;
    public ImageButton groups;
    public View groupsLoading;
    EditText mMessage;

    public static SmsBlasterFragment newInstance() {
        return new SmsBlasterFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a Messager; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (Messager) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are created once per fragment instance and are passed as loader callbacks
        // by the popup buttons.
        mContactFavoritesAdapter = new FavoritesAdapterWithCallbacks(mActivity, this);
        mContactGroupsAdapter = new GroupsAdapterWithCallbacks(mActivity, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so LoadChip events posted while the fragment is
        // stopped add no chip.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, the reverse of the order in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(LoadChip chip) {
        recipientEditor.setThreshold(0);
        recipientEditor.submitItem(chip.name, chip.number, chip.photo);
    }

    /**
     * "Send" is wired after the dialog shows, so a missing recipient or text only shows a notice
     * and keeps the dialog open.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        View view = mActivity.getLayoutInflater().inflate(R.layout.fragment_sms_blaster, null);

        recipientEditor = (MaterialRecipientEditTextView) view.findViewById(R.id.blaster_recipients);
        favorites = (ImageButton) view.findViewById(R.id.select_favorites);
        groups = (ImageButton) view.findViewById(R.id.select_groups);
        groupsLoading = view.findViewById(R.id.groups_loading);
        mMessage = (EditText) view.findViewById(R.id.blaster_message);

        // The activity sets up chips on this editor before any chip is added.
        mActivity.setupChips(recipientEditor);

        // Each tap reloads, so the popup is built and shown again by the adapter's onLoadFinished.
        favorites.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is closed before the popup's loader restarts, here and for the
                // groups button.
                mActivity.closeKeyboard();
                getLoaderManager().restartLoader(FAVORITES_LOADER, null, mContactFavoritesAdapter);
            }
        });
        groups.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mActivity.closeKeyboard();
                getLoaderManager().restartLoader(GROUPS_LOADER, null, mContactGroupsAdapter);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.sms_blaster);
        builder.setView(view);
        // A listener set here would be wrapped by AlertDialog and close the dialog. The real
        // handler is attached in onShow instead.
        builder.setPositiveButton(R.string.send, null);
        // Cancel keeps the default behaviour and only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        // Cast back to AlertDialog because getButton is needed in onShow.
        final AlertDialog dialog = (AlertDialog) DialogUtils.create(builder);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface d) {
                // getButton returns the button only once the dialog is shown. Replacing its click
                // listener there keeps the dialog open until send calls dismiss.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        send();
                    }
                });
            }
        });
        return dialog;
    }

    final void send() {
        final String[] telephones = recipientEditor.getSortedRecipients();
        final String text = mMessage.getText().toString();

        // Recipients are checked before the text, so with neither only the no-recipients notice
        // appears.
        if (telephones.length == 0) {
            showMessage(mActivity.getString(R.string.no_recipients));
        } else if (TextUtils.isEmpty(text)) {
            // Only null or the empty string counts as empty, so a message of spaces is sent.
            showMessage(mActivity.getString(R.string.nothing_to_send));
        } else {
            // Only the default messaging app may write the sent messages to the provider.
            DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
                @Override
                public void isDefaultMessagingApp() {
                    // Captured before dismiss runs below, for use by the background loop.
                    final Messager context = mActivity;
                    // The loop runs on the shared executor. An exception for one number ends the
                    // loop, so later numbers are not sent.
                    ExecutorManager.mExecutor.execute(new Runnable() {
                        public void run() {
                            for (String number : telephones) {
                                // Example: three numbers give three separate SMS, each in the
                                // thread that getOrCreateThreadId finds or creates for that
                                // number; the contact name is also looked up per number.
                                MessageManager.sendSms(context, Long.valueOf(Sms.getOrCreateThreadId(context, number)).intValue(),
                                        text, number, ContactUtils.contactNameFromNumber(context, number));
                            }
                        }
                    });
                    // Runs right after the sends are queued, so the dialog closes while the
                    // messages are still going out.
                    dismiss();
                }
            }, true);
        }
    }

    public void showMessage(String message) {
        // The notice is posted to the default EventBus as a LocalNotification; this dialog does
        // not display it.
        EventBus.getDefault().post(new LocalNotification(message));
    }

    public void show(Messager activity) {
        try {
            // Tagged with the class's simple name in the activity's support fragment manager.
            super.show(activity.getSupportFragmentManager(), SmsBlasterFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
