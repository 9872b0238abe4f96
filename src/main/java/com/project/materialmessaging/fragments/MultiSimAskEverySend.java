/*
 * Asks which SIM should send a message whose payload waits in a serialized file. The file and the
 * thread id travel in the fragment arguments, so the fragment must come from newInstance. Picking
 * a SIM reads and deletes the file on the executor, saves the choice as the selected SIM index and
 * under the thread id in SimSelectionMap, refreshes ConfigValuesManager, and then posts a
 * MultiSimSelectionConfirm carrying the payload on the main thread through EventBus. Cancelling
 * the dialog deletes the file without sending.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.crashlytics.android.Crashlytics;
import com.google.common.io.Files;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.SimSelectionMap;
import com.project.materialmessaging.fragments.classes.MessagePayload;
import com.project.materialmessaging.fragments.classes.MultiSimSelectionConfirm;
import com.project.materialmessaging.managers.ConfigValuesManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.SimManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.SerializationUtils;

import java.io.File;

import de.greenrobot.event.EventBus;

public class MultiSimAskEverySend extends DialogFragment {
    /**
     * Argument keys; the file is stored as a Serializable and the thread id as an int.
     */
    private static final String MESSAGE_PAYLOAD_FILE = "MESSAGE_PAYLOAD_FILE";
    public static final String THREAD_ID = "THREAD_ID";
    /**
     * Read from the arguments in onCreate. This dialog deletes it after a SIM is picked or after a
     * cancel.
     */
    File mMessagePayloadFile;
    Handler mHandler = new Handler(Looper.getMainLooper());
    int mThreadId;
    private Messager mActivity;

    /**
     * Putting the values in arguments rather than fields lets them survive when the fragment is
     * recreated.
     */
    public static MultiSimAskEverySend newInstance(File messagePayloadFile, int threadId) {
        MultiSimAskEverySend fragment = new MultiSimAskEverySend();
        Bundle args = new Bundle();
        args.putSerializable(MESSAGE_PAYLOAD_FILE, messagePayloadFile);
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
        mMessagePayloadFile = (File) getArguments().getSerializable(MESSAGE_PAYLOAD_FILE);
        mThreadId = getArguments().getInt(THREAD_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.choose_sim_to_send));
        // The SIM list is built with this thread's stored SimSelectionMap entry, and the tapped
        // row index is used as the SIM index.
        builder.setAdapter(SimManager.sInstance.getSimsAdapter(SimSelectionMap.sInstance.get(mThreadId)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialEvent, final int which) {
                ExecutorManager.mExecutor.execute(new Runnable() {
                    public void run() {
                        try {
                            // The payload is deserialized before the file is deleted. If reading
                            // fails, nothing further runs: the file stays, no event is posted, and
                            // the error is logged to Crashlytics.
                            final MessagePayload payload = (MessagePayload) SerializationUtils.convertFromBytes(Files.toByteArray(mMessagePayloadFile));
                            mMessagePayloadFile.delete();

                            // The preference is written before ConfigValuesManager.update is
                            // called, and the per-thread entry is written after it.
                            Preferences.sInstance.setSelectedSimIndex(which);
                            ConfigValuesManager.sInstance.update();
                            SimSelectionMap.sInstance.put(mThreadId, which);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posting from the main thread means EventBus subscribers that
                                    // receive events on the posting thread run on the UI thread.
                                    EventBus.getDefault().post(new MultiSimSelectionConfirm(payload));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                });
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                // Back or an outside tap drops the pending payload.
                mMessagePayloadFile.delete();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = (AlertDialog) DialogUtils.create(builder);
        dialog.getListView().setSelector(mActivity.getDrawable(R.drawable.list_selector_with_gradient));
        return dialog;
    }

    public void show(Messager messager) {
        try {
            // After the activity has saved its state, show throws IllegalStateException; it is
            // printed and no dialog appears.
            super.show(messager.getSupportFragmentManager(), MultiSimAskEverySend.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
