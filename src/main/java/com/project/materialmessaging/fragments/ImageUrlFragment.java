/*
 * Shows a dialog that asks for a web address of an image and, on OK, passes it to
 * ImageUtils.addUrlImage on the shared executor for the conversation thread id given to
 * newInstance. The id travels through the fragment arguments and is read back in onCreate. The
 * host captured in onAttach must be a Messager; it serves as the dialog context and starts the
 * service intent the callback hands back. Addresses that fail URLUtil.isNetworkUrl are not sent; a
 * LocalNotification with the invalid-url text is posted on the default EventBus instead.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.RobotoEditText;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.ImageUtils;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class ImageUrlFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the thread id and onCreate reads it back.
     */
    private static final String THREAD_ID = "THREAD_ID";
    Messager mActivity;
    int mThreadId;

    /**
     * Putting the id in the arguments bundle rather than a field lets it survive the system
     * recreating the fragment.
     */
    public static ImageUrlFragment newInstance(int threadId) {
        ImageUrlFragment fragment = new ImageUrlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(THREAD_ID, threadId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a Messager.
        mActivity = (Messager) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThreadId = getArguments().getInt(THREAD_ID);
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LinearLayout linearLayout = new LinearLayout(mActivity);
        // Pads 16dp on the left, top and right and nothing at the bottom, since the buttons sit
        // below.
        linearLayout.setPadding(ViewUtils.dipToPixels(mActivity,16), ViewUtils.dipToPixels(mActivity, 16),
                ViewUtils.dipToPixels(mActivity,16), 0);
        final RobotoEditText imageUrl = new RobotoEditText(mActivity);
        imageUrl.setHint(R.string.enter_url);
        imageUrl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.addView(imageUrl);
        builder.setView(linearLayout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String subject = imageUrl.getText().toString();
                if (URLUtil.isNetworkUrl(subject)) {
                    // Keeps addUrlImage off the main thread; the SendMms callback, and so
                    // startService, runs on the executor thread.
                    ExecutorManager.mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ImageUtils.addUrlImage(mActivity, mThreadId, subject, new ImageUtils.SendMms() {
                                @Override
                                public void send(Intent intent) {
                                    mActivity.startService(intent);
                                }
                            });
                        }
                    });
                } else {
                    EventBus.getDefault().post(new LocalNotification(mActivity.getString(R.string.invalid_url)));
                }
            }
        });
        // A null listener means Cancel just dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        return DialogUtils.create(builder);
    }

    /**
     * If the fragment manager refuses the transaction, for example after the activity state is
     * saved, the stack trace is printed and no dialog appears.
     */
    public void show (Messager activity) {
        try {
            super.show(activity.getSupportFragmentManager(), ImageUrlFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
