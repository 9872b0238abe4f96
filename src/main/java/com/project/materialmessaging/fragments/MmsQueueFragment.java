/*
 * Shows a dialog that lists the MMS pushes held by MmsPushService, with each row's status and the
 * sender and content location read from the push file on a background thread. Tapping a row opens
 * a second dialog that can mark the push complete, start its download or go back, and each choice
 * opens a fresh queue dialog. On attach the fragment registers with MmsPushService as a
 * PushListListener, so onPushCountChange refreshes the rows, and on detach it clears that
 * registration. The static hasMmsPushQueued loads all stored MmsPush records off the main thread
 * and reports on the main thread whether any exist. One static main-looper handler carries every
 * UI update back from executor tasks.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.io.Files;
import com.project.materialmessaging.Messager;
import com.project.materialmessaging.MmsPushService;
import com.project.materialmessaging.R;
import com.project.materialmessaging.fragments.callbacks.PushListListener;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.MmsPush;
import com.project.materialmessaging.mms.pdu.NotificationInd;
import com.project.materialmessaging.mms.pdu.PduParser;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.DialogUtils;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MmsQueueFragment extends DialogFragment implements PushListListener {
    /**
     * Created in the constructor. It reads MmsPushService.getPushes() on every call and keeps no
     * copy of its own.
     */
    MmsPushAdapter mAdapter;
    /**
     * Set in onAttach and null before it; the adapter and both dialogs use it for the inflater,
     * strings, colors and drawables.
     */
    Messager mActivity;

    /**
     * Static, so all instances and the static hasMmsPushQueued post to the same main-thread
     * handler.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    class MmsPushAdapter extends BaseAdapter {
        final MmsQueueFragment fragment;

        MmsPushAdapter(MmsQueueFragment mmsQueueFragment) {
            fragment = mmsQueueFragment;
        }

        /**
         * Count and items are read live, so list changes only reach the screen after
         * notifyDataSetChanged from onPushCountChange.
         */
        public int getCount() {
            return MmsPushService.getPushes().size();
        }

        public MmsPush getItem(int i) {
            return (MmsPush) MmsPushService.getPushes().get(i);
        }

        public long getItemId(int i) {
            // The position is the id, so ids shift when an earlier push is removed.
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is given; its holder is stored in the
            // tag so later binds skip findViewById.
            if (view == null) {
                view = fragment.mActivity.getLayoutInflater().inflate(R.layout.mms_push_list_row, viewGroup, false);
                holder = new ViewHolder(this);
                holder.mmsPushSender = (TextView) view.findViewById(R.id.mms_push_sender);
                holder.mmsPushLocation = (TextView) view.findViewById(R.id.mms_push_location);
                holder.mmsPushStatus = (TextView) view.findViewById(R.id.mms_push_status);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final MmsPush item = getItem(i);
            // The new-download flag wins. For example, with both flags true the row reads
            // mms_push_downloading_new.
            if (item.mNewCurrentlyDownloading) {
                holder.mmsPushStatus.setText(fragment.mActivity.getString(R.string.mms_push_downloading_new));
            } else if (item.mCurrentlyDownloading) {
                holder.mmsPushStatus.setText(fragment.mActivity.getString(R.string.mms_push_downloading));
            } else {
                holder.mmsPushStatus.setText(fragment.mActivity.getString(R.string.mms_push_not_downloading));
            }

            // Red text only for a new download; every other state uses the dark holo blue color.
            holder.mmsPushStatus.setTextColor(item.mNewCurrentlyDownloading ? fragment.mActivity.getResources().getColor(R.color.red_text):fragment.mActivity.getResources().getColor(R.color.text_holo_blue_dark));

            // Reading the file and looking up the contact run on the executor. Results are posted
            // through mHandler because the TextViews may only be touched on the main thread.
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String location;
                        final String sender;

                        // The whole file at mPathToPush is read and the parsed PDU is cast to
                        // NotificationInd; any other PDU type throws ClassCastException, which the
                        // catch below handles.
                        NotificationInd notification = (NotificationInd) new PduParser(Files.toByteArray(new File(item.mPathToPush))).parse();
                        if (notification != null) {
                            // The raw content-location bytes are decoded as UTF-8.
                            location = new String(notification.getContentLocation(), "UTF-8");
                            // The From number is turned into a contact name and placed into the
                            // mms_push_from format string.
                            sender = String.format(fragment.mActivity.getString(R.string.mms_push_from), ContactUtils.contactNameFromNumber(fragment.mActivity, notification.getFrom().getString()));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    holder.mmsPushSender.setText(sender);
                                    holder.mmsPushLocation.setText(location);
                                }
                            });
                        } else {
                            location = fragment.mActivity.getString(R.string.mms_push_no_content_location);
                            sender = String.format(fragment.mActivity.getString(R.string.mms_push_from), ContactUtils.contactNameFromNumber(fragment.mActivity, notification.getFrom().getString()));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    holder.mmsPushSender.setText(sender);
                                    holder.mmsPushLocation.setText(location);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // On any failure the error is only printed, and the row keeps whatever
                        // sender and location text it already showed.
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            final MmsPushAdapter adapter;
            TextView mmsPushLocation;
            TextView mmsPushSender;
            TextView mmsPushStatus;

            ViewHolder(MmsPushAdapter mmsPushAdapter) {
                adapter = mmsPushAdapter;
            }
        }
    }

    /**
     * Callback for hasMmsPushQueued, always called on the main thread.
     */
    public interface MmsPushCount {
        void hasMmsPushQueued(boolean hasPushes);
    }

    /**
     * With zero stored records the callback gets false; with one or more it gets true.
     */
    public static void hasMmsPushQueued(final MmsPushCount count) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                final List list = MmsPush.listAll(MmsPush.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        count.hasMmsPushQueued(list.size() > 0);
                    }
                });
            }
        });
    }

    public static MmsQueueFragment newInstance() {
        return new MmsQueueFragment();
    }

    /**
     * The adapter is built here, so it already exists when onCreateDialog runs.
     */
    public MmsQueueFragment() {
        mAdapter = new MmsPushAdapter(this);
    }

    /**
     * The cast requires a Messager host, or it throws ClassCastException; registering here makes
     * onPushCountChange fire while attached.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (Messager) activity;
        MmsPushService.registerListener(this);
    }

    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.mms_push_all_mms_pushes);
        // Picking an item dismisses the list dialog, which is why every branch of the follow-up
        // dialog shows a new queue instance.
        builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The push is captured at click time, so later list changes do not alter which
                // push the buttons act on.
                final MmsPush item = MmsQueueFragment.this.mAdapter.getItem(i);
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.mms_push_question);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // mmsDownloadComplete runs on the executor; the queue is reopened only
                        // after it returns.
                        ExecutorManager.mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MmsPushService.mmsDownloadComplete(item);
                                MmsQueueFragment.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MmsQueueFragment.newInstance().show(mActivity);
                                    }
                                });
                            }
                        });
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MmsQueueFragment.newInstance().show(mActivity);
                    }
                });
                builder.setNeutralButton(R.string.mms_push_download_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the exact release string "6.0" takes this branch, which shows the
                        // support dialog and does not reopen the queue.
                        if (Build.VERSION.RELEASE.equals("6.0")) {
                            Messager.showMarshmallowSupportDialog(mActivity);
                        } else {
                            // A download is started only if this push is not already flagged as a
                            // new download; in both cases the queue is reopened.
                            if (!item.mNewCurrentlyDownloading) {
                                item.run(mActivity);
                                MmsPushService.setDownloading(item);
                            }
                            MmsQueueFragment.newInstance().show(mActivity);
                        }
                    }
                });
                // Back or an outside tap also returns to the queue.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        MmsQueueFragment.newInstance().show(mActivity);
                    }
                });
                DialogUtils.createShow(builder);
            }
        });
        // A null listener makes Close only dismiss the dialog.
        builder.setPositiveButton(R.string.close, null);
        AlertDialog alertDialog = (AlertDialog) DialogUtils.create(builder);
        // Context.getDrawable(int) needs API level 21 or higher.
        alertDialog.getListView().setSelector(mActivity.getDrawable(R.drawable.list_selector_with_gradient));
        return alertDialog;
    }

    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        MmsPushService.clearListener(this);
    }

    public void onPushCountChange() {
        // The adapter reads the service list live, so this refresh is all that is needed.
        mAdapter.notifyDataSetChanged();
    }

    public void show(Messager messager) {
        try {
            // Showing after the activity has saved its state throws IllegalStateException; it is
            // printed and the dialog is not shown. The tag is SignatureFragment's simple name.
            super.show(messager.getSupportFragmentManager(), SignatureFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * With hasPushes true the queue dialog is shown; otherwise a notice that no pushes are queued.
     * Any exception from the notice is swallowed.
     */
    public void show(Messager messager, boolean hasPushes) {
        // When hasPushes is true, a fresh instance is shown and this instance is not used.
        if (hasPushes) {
            newInstance().show(messager);
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(messager);
            builder.setTitle(R.string.no_mms_pushes_queued);
            builder.setMessage(R.string.mms_host_push);
            builder.setPositiveButton(android.R.string.ok, null);
            DialogUtils.createShow(builder);
        } catch (Exception e) {
        }
    }
}
