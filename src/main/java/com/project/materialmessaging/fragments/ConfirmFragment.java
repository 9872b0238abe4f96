/*
 * A dialog that asks the user to confirm one of several actions (deleting messages or
 * conversations, placing a call, sending a stored payload, or resetting conversation colors) and
 * performs it when the positive button is pressed. Each static factory packs the action type and
 * the data that action needs into the argument bundle. onCreate unpacks the bundle into fields,
 * and onCreateDialog picks the text and buttons from the type and wires listeners that read those
 * fields. Three of the delete actions are posted as events on the default EventBus, while
 * DELETE_CONVERSATION and RANDOMIZE call utility methods directly. For SEND_CONFIRM a serialized
 * payload file is read on a background executor, deleted, and turned into an event posted back on
 * the main thread.
 */
package com.project.materialmessaging.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.common.io.Files;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.fragments.classes.DeleteAllSelectedConversations;
import com.project.materialmessaging.fragments.classes.DeleteAllSelectedMessages;
import com.project.materialmessaging.fragments.classes.DeleteAllUnlockedMessages;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.fragments.classes.SendConfirm;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.DeleteUtils;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.ResourceUtils;
import com.project.materialmessaging.utils.SerializationUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ConfirmFragment extends DialogFragment {
    /**
     * Argument bundle keys. The factories write them and onCreate reads them back, so both sides
     * must use the same constant.
     */
    private static final String TYPE = "TYPE";
    private static final String THREAD_ID = "THREAD_ID";
    private static final String THREAD_IDS = "THREAD_IDS";
    private static final String TITLE = "TITLE";
    private static final String MESSAGE_URIS = "MESSAGE_URIS";
    private static final String TELEPHONE = "TELEPHONE";
    private static final String MESSAGE_COUNT = "MESSAGE_COUNT";
    private static final String MESSAGE_PAYLOAD_FILE = "MESSAGE_PAYLOAD_FILE";

    /**
     * Assigned in onAttach, which runs before onCreateDialog. Every builder and listener below
     * uses it as its Context.
     */
    AppCompatActivity mActivity;
    ConfirmFragmentType mConfirmFragmentType = ConfirmFragmentType.DELETE_THREAD;

    File mMessagePayloadFile;
    /**
     * These initial values are overwritten in onCreate with whatever the bundle holds. A key the
     * chosen factory did not set yields 0 for the thread id and null for the lists and strings.
     */
    int mThreadId = -1;
    ArrayList mThreadIds = new ArrayList<>();
    ArrayList mMessageUris = new ArrayList<>();
    String mTelephone = "";
    private String mTitle = "";
    /**
     * Bound to the main looper, so runnables posted from the executor thread run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * What is being confirmed; it picks the dialog's text and the action run on "yes". Stored in
     * the arguments with putSerializable.
     */
    public enum ConfirmFragmentType {
        DELETE_THREAD, DELETE_CONVERSATION, MULTI_SELECT_DELETE, MULTI_SELECT_DELETE_CONVERSATIONS,
        CALL, SEND_CONFIRM, RANDOMIZE
    }

    /**
     * Only the type is stored. This fits RANDOMIZE, whose actions use nothing but the host
     * activity.
     */
    public static ConfirmFragment newInstance(ConfirmFragmentType aConfirmFragmentType) {
        ConfirmFragment lConfirmFragment = new ConfirmFragment();

        Bundle lBundle = new Bundle();
        lBundle.putSerializable(TYPE, aConfirmFragmentType);

        lConfirmFragment.setArguments(lBundle);

        return lConfirmFragment;
    }

    /**
     * Stores a thread id and a message count. Only MULTI_SELECT_DELETE reads MESSAGE_COUNT when
     * building its message.
     */
    public static ConfirmFragment newInstance(ConfirmFragmentType aConfirmFragmentType, int aThreadId, int aMessageCount) {
        ConfirmFragment lConfirmFragment = new ConfirmFragment();

        Bundle lBundle = new Bundle();
        lBundle.putSerializable(TYPE, aConfirmFragmentType);
        lBundle.putInt(THREAD_ID, aThreadId);
        lBundle.putInt(MESSAGE_COUNT, aMessageCount);

        lConfirmFragment.setArguments(lBundle);

        return lConfirmFragment;
    }

    public static ConfirmFragment newInstance(ConfirmFragmentType aConfirmFragmentType, int aThreadId, String aTitle) {
        ConfirmFragment lConfirmFragment = new ConfirmFragment();

        Bundle lBundle = new Bundle();
        lBundle.putSerializable(TYPE, aConfirmFragmentType);
        lBundle.putInt(THREAD_ID, aThreadId);
        lBundle.putString(TITLE, aTitle);

        lConfirmFragment.setArguments(lBundle);

        return lConfirmFragment;
    }

    /**
     * Carries everything MULTI_SELECT_DELETE uses: the count for the message text, plus the URI
     * list and thread id posted in DeleteAllSelectedMessages. The list is stored with
     * putSerializable, so its elements must be serializable.
     */
    public static ConfirmFragment newInstance(ConfirmFragmentType aConfirmFragmentType, int aThreadId, ArrayList aMessageUris, int aMessageCount) {
        ConfirmFragment lConfirmFragment = new ConfirmFragment();

        Bundle lBundle = new Bundle();
        lBundle.putSerializable(TYPE, aConfirmFragmentType);
        lBundle.putInt(THREAD_ID, aThreadId);
        lBundle.putSerializable(MESSAGE_URIS, aMessageUris);
        lBundle.putInt(MESSAGE_COUNT, aMessageCount);

        lConfirmFragment.setArguments(lBundle);

        return lConfirmFragment;
    }

    /**
     * The telephone string is what CALL turns into a "tel:" URI.
     */
    public static ConfirmFragment newInstance(ConfirmFragmentType aConfirmFragmentType, String aTelephone) {
        ConfirmFragment lConfirmFragment = new ConfirmFragment();

        Bundle lBundle = new Bundle();
        lBundle.putSerializable(TYPE, aConfirmFragmentType);
        lBundle.putString(TELEPHONE, aTelephone);

        lConfirmFragment.setArguments(lBundle);

        return lConfirmFragment;
    }

    /**
     * The id list is what MULTI_SELECT_DELETE_CONVERSATIONS posts in
     * DeleteAllSelectedConversations.
     */
    public static ConfirmFragment newInstance(ConfirmFragmentType aConfirmFragmentType, ArrayList aThreadIds, int aMessageCount) {
        ConfirmFragment lConfirmFragment = new ConfirmFragment();

        Bundle lBundle = new Bundle();
        lBundle.putSerializable(TYPE, aConfirmFragmentType);
        lBundle.putSerializable(THREAD_IDS, aThreadIds);
        lBundle.putInt(MESSAGE_COUNT, aMessageCount);

        lConfirmFragment.setArguments(lBundle);

        return lConfirmFragment;
    }

    /**
     * Hands the payload file to the fragment. SEND_CONFIRM deletes it after reading it on "yes",
     * and the cancel listener deletes it on cancel.
     */
    public static ConfirmFragment newInstanceTitle(ConfirmFragmentType aConfirmFragmentType, String aTitle, File aMessagePayloadFile) {
        ConfirmFragment lConfirmFragment = new ConfirmFragment();

        Bundle lBundle = new Bundle();
        lBundle.putSerializable(TYPE, aConfirmFragmentType);
        lBundle.putString(TITLE, aTitle);
        lBundle.putSerializable(MESSAGE_PAYLOAD_FILE, aMessagePayloadFile);

        lConfirmFragment.setArguments(lBundle);

        return lConfirmFragment;
    }

    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);

        mActivity = (AppCompatActivity)aActivity;
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        // Reads every key regardless of type, so the fields only hold meaningful data for the keys
        // the chosen factory wrote.
        mConfirmFragmentType = (ConfirmFragmentType)getArguments().getSerializable(TYPE);
        mThreadId = getArguments().getInt(THREAD_ID);
        mThreadIds = (ArrayList)getArguments().getSerializable(THREAD_IDS);
        mTelephone = getArguments().getString(TELEPHONE);
        mTitle = getArguments().getString(TITLE);
        mMessageUris = (ArrayList)getArguments().getSerializable(MESSAGE_URIS);
        mMessagePayloadFile = (File)getArguments().getSerializable(MESSAGE_PAYLOAD_FILE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public @NonNull Dialog onCreateDialog(Bundle aSavedInstanceState) {
        // The default "yes" label is kept by the three delete types. CALL, SEND_CONFIRM and
        // RANDOMIZE replace it.
        int lPositiveButtonLabelId = R.string.yes;

        AlertDialog.Builder lBuilder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);

        if (!TextUtils.isEmpty(mTitle)) {
            lBuilder.setTitle(mTitle);
        }

        // The cases cover six of the seven enum values, so default is reached only by RANDOMIZE.
        switch(mConfirmFragmentType) {
            case DELETE_THREAD:
            case DELETE_CONVERSATION:
                lBuilder.setMessage(R.string.delete_all_unlocked_messages_confirmation_message);
                lBuilder.setTitle(R.string.delete_all_unlocked_messages_confirmation_title);
                break;
            case MULTI_SELECT_DELETE:
                // Fills the format string with the stored count. For example, a count of 3 puts 3
                // into the string's placeholder.
                lBuilder.setMessage(String.format(mActivity.getString(R.string.multi_select_messages_delete_confirmation_message_second), getArguments().getInt(MESSAGE_COUNT)));
                lBuilder.setTitle(R.string.delete_all_unlocked_messages_confirmation_title);
                break;
            case MULTI_SELECT_DELETE_CONVERSATIONS:
                lBuilder.setMessage(R.string.multi_select_conversations_delete_confirmation_message);
                lBuilder.setTitle(R.string.delete_all_unlocked_messages_confirmation_title);
                break;
            case CALL:
                lPositiveButtonLabelId = R.string.call;

                lBuilder.setTitle(R.string.call_confirmation_title);
                lBuilder.setMessage(R.string.call_confirmation_message);
                break;
            case SEND_CONFIRM:
                lPositiveButtonLabelId = android.R.string.ok;

                lBuilder.setTitle(R.string.send_confirm_payment_title);
                lBuilder.setMessage(R.string.send_confirm_payment_message);
                break;
            default:
                lBuilder.setTitle(R.string.reset_confirmation_title);
                lBuilder.setMessage(R.string.reset_confirmation_message);
                lPositiveButtonLabelId = R.string.reset;
                break;
        }

        lBuilder.setPositiveButton(lPositiveButtonLabelId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aDialog, int aWhichButton) {
                // Runs on the UI thread when the positive button is tapped. It branches on the
                // same type as the text switch above.
                switch (mConfirmFragmentType) {
                    case RANDOMIZE:
                        // This case and DELETE_CONVERSATION cast the host to Messager, so for
                        // these two types the dialog must be shown from a Messager. onAttach only
                        // requires an AppCompatActivity.
                        ResourceUtils.randomizeConversationColors((Messager)mActivity, true);
                        break;
                    case DELETE_THREAD:
                        // DELETE_THREAD only posts an event for a subscriber to act on.
                        // DELETE_CONVERSATION below deletes directly through DeleteUtils with the
                        // same thread id.
                        EventBus.getDefault().post(new DeleteAllUnlockedMessages(mThreadId));
                        break;
                    case DELETE_CONVERSATION:
                        DeleteUtils.deleteAllUnlockedMessages((Messager)mActivity, mThreadId);
                        break;
                    case MULTI_SELECT_DELETE:
                        EventBus.getDefault().post(new DeleteAllSelectedMessages(mMessageUris, mThreadId));
                        break;
                    case MULTI_SELECT_DELETE_CONVERSATIONS:
                        EventBus.getDefault().post(new DeleteAllSelectedConversations(mThreadIds));
                        break;
                    case CALL:
                        // ACTION_CALL places the call rather than opening the dialer, which on
                        // Android requires the CALL_PHONE permission.
                        Intent lIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTelephone));
                        startActivity(lIntent);
                        break;
                    case SEND_CONFIRM:
                        // Read the stored payload off the main thread, then post it back on the main thread
                        ExecutorManager.mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Loads the whole file into memory with Guava's
                                    // Files.toByteArray and deserializes it. The cast fails if the
                                    // file holds anything other than a MessagePayload.
                                    final MessagePayload lMessagePayload = (MessagePayload)SerializationUtils.convertFromBytes(Files.toByteArray(mMessagePayloadFile));

                                    // Deleted only after a successful read and cast. If either
                                    // step throws, control jumps to the catch and the file stays
                                    // on disk.
                                    mMessagePayloadFile.delete();

                                    // Hops back to the main thread, so the SendConfirm event is
                                    // posted from there.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new SendConfirm(lMessagePayload));
                                        }
                                    });
                                } catch (Exception lE) {
                                    // On failure the stack trace is printed and the exception is
                                    // reported to Crashlytics, and no SendConfirm event is posted.
                                    lE.printStackTrace();
                                    Crashlytics.logException(lE);
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Registered on the builder for every type, but it acts only for SEND_CONFIRM, removing
        // the payload file.
        lBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface aDialogInterface) {
                switch (mConfirmFragmentType) {
                    case SEND_CONFIRM:
                        mMessagePayloadFile.delete();
                        break;
                }
            }
        });
        // A null listener means "no" only closes the dialog and runs no action.
        lBuilder.setNegativeButton(android.R.string.no, null);
        // Only RANDOMIZE gets a third button. It clears conversation colors instead of randomizing
        // them.
        switch (mConfirmFragmentType) {
            case RANDOMIZE:
                lBuilder.setNeutralButton(R.string.clear_colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int aWhichButton) {
                        ResourceUtils.clearConversationColors((Messager)mActivity);
                    }
                });
                break;
        }

        return DialogUtils.create(lBuilder);
    }

    /**
     * FragmentManager throws IllegalStateException when a transaction is committed after the
     * activity has saved its state. Here that is caught, so the dialog is silently not shown.
     */
    public void show(AppCompatActivity aActivity) {
        try {
            super.show(aActivity.getSupportFragmentManager(), ConfirmFragment.class.getSimpleName());
        } catch (IllegalStateException lE) {
            lE.printStackTrace();
        }
    }
}
