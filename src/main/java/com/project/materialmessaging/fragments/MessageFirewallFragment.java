/*
 * Lists the stored FirewalledMessage entries in a dialog and lets the user delete one or add a new
 * one. Each database read or write runs on the shared executor, and results come back through a
 * main-looper Handler. FirewallAdapter starts empty, loads every entry in the background when
 * built, then swaps in the list and refreshes. Tapping an entry or Add closes the list and opens a
 * second dialog. Every exit from that dialog (confirm, Cancel or back) shows a fresh
 * MessageFirewallFragment, whose new adapter reloads the list. The static hasFirewalledMessages
 * reports on the main thread whether any entry exists.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.FirewalledMessage;
import com.project.materialmessaging.classes.RobotoEditText;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays all the messages the program blocks
 */

public class MessageFirewallFragment extends DialogFragment {
    /**
     * Static and bound to the main looper, so background results for every instance reach the
     * adapter, views and callbacks on the UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    Messager mActivity;

    /**
     * Callback for hasFirewalledMessages; it gets true when at least one entry is stored.
     */
    public interface FirewalledMessageCount {
        void hasFirewalledMessages(boolean hasMessages);
    }

    class FirewallAdapter extends BaseAdapter {
        final MessageFirewallFragment fragment;

        public FirewallAdapter(MessageFirewallFragment instance) {
            super();
            // Starting empty makes getCount return 0 until update's background load finishes.
            this.firewalled = new ArrayList();
            this.fragment = instance;
            update();
        }

        /**
         * Replaced wholesale by update rather than mutated in place.
         */
        List firewalled;
        /**
         * Reassigned on every getView call, so it only refers to the row being bound in that call.
         */
        private ViewHolder holder;

        public int getCount() {
            return this.firewalled.size();
        }

        public FirewalledMessage getItem(int pos) {
            return (FirewalledMessage) this.firewalled.get(pos);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row inflates firewall_list_view and stores its ViewHolder as the tag, and a
         * recycled row reads the tag back, which avoids repeated findViewById lookups.
         */
        public View getView(int pos, View v, ViewGroup container) {
            if (v == null) {
                v = this.fragment.mActivity.getLayoutInflater().inflate(R.layout.firewall_list_view, container, false);
                this.holder = new ViewHolder(this);
                this.holder.firewalledMessage = (TextView) v.findViewById(R.id.firewalled_message);
                v.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) v.getTag();
            }
            FirewalledMessage msg = getItem(pos);
            this.holder.firewalledMessage.setText(msg.mFirewalledMessage);
            return v;
        }

        /**
         * The list is read on the executor, but the assignment and notifyDataSetChanged both
         * happen on the main thread, where the list view reads the adapter.
         */
        public void update() {
            ExecutorManager.mExecutor.execute(new Runnable() {
                public void run() {
                    final List msgs = FirewalledMessage.listAll(FirewalledMessage.class);
                    MessageFirewallFragment.mHandler.post(new Runnable() {
                        public void run() {
                            firewalled = msgs;
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        class ViewHolder {
            final FirewallAdapter adapter;
            TextView firewalledMessage;

            ViewHolder(FirewallAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }

    /**
     * With no rows, msgs.size() is 0 and the callback gets false; with three rows it gets true.
     */
    public static void hasFirewalledMessages(final FirewalledMessageCount count) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public final void run() {
                final List msgs = FirewalledMessage.listAll(FirewalledMessage.class);
                mHandler.post(new Runnable() {
                    public void run() {
                        count.hasFirewalledMessages(msgs.size() > 0);
                    }
                });
            }
        });
    }

    /**
     * Needs no arguments, because the adapter loads everything from storage.
     */
    public static MessageFirewallFragment newInstance() {
        return new MessageFirewallFragment();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a Messager.
        this.mActivity = (Messager) activity;
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        // A new adapter per dialog; its constructor already starts loading, so the list fills in
        // after the dialog appears.
        final FirewallAdapter adapter = new FirewallAdapter(this);
        builder.setTitle(R.string.message_firewall);
        // Choosing an item dismisses the list dialog, which is why every path out of the
        // confirmation reopens a new list.
        builder.setAdapter(adapter, new OnClickListener() {
            public void onClick(DialogInterface dialog, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageFirewallFragment.this.mActivity);
                builder.setTitle(R.string.are_you_sure);
                builder.setPositiveButton(R.string.delete, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is looked up by the tapped position only when Delete is
                        // pressed.
                        final FirewalledMessage item = adapter.getItem(position);
                        ExecutorManager.mExecutor.execute(new Runnable() {
                            public void run() {
                                // The list is reopened only after delete() returns, so the reload
                                // no longer contains the entry.
                                item.delete();
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        // Uses the activity captured by this fragment, which must
                                        // still be the live host for show to succeed.
                                        MessageFirewallFragment.newInstance().show(MessageFirewallFragment.this.mActivity);
                                    }
                                });
                            }
                        });
                    }
                });
                builder.setNegativeButton(R.string.cancel, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MessageFirewallFragment.newInstance().show(MessageFirewallFragment.this.mActivity);
                    }
                });
                builder.setOnCancelListener(new OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        MessageFirewallFragment.newInstance().show(MessageFirewallFragment.this.mActivity);
                    }
                });
                DialogUtils.createShow(builder);
            }
        });
        // The neutral button also closes the list dialog before the text entry dialog opens.
        builder.setNeutralButton(R.string.add, new OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageFirewallFragment.this.mActivity);
                LinearLayout linearLayout = new LinearLayout(MessageFirewallFragment.this.mActivity);
                linearLayout.setPadding(ViewUtils.dipToPixels(MessageFirewallFragment.this.mActivity, 16), ViewUtils.dipToPixels(MessageFirewallFragment.this.mActivity, 16), ViewUtils.dipToPixels(MessageFirewallFragment.this.mActivity, 16), 0);
                final RobotoEditText text = new RobotoEditText(MessageFirewallFragment.this.mActivity);
                text.setHint(R.string.add);
                // -1 is MATCH_PARENT for both width and height.
                text.setLayoutParams(new LayoutParams(-1, -1));
                linearLayout.addView(text);
                builder.setView(linearLayout);
                builder.setPositiveButton(android.R.string.ok, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ExecutorManager.mExecutor.execute(new Runnable() {
                            public void run() {
                                FirewalledMessage msg = new FirewalledMessage();
                                // The text is read on the executor thread, and nothing checks it
                                // before save(), so even empty input is stored.
                                msg.mFirewalledMessage = text.getText().toString();
                                msg.save();
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        MessageFirewallFragment.newInstance().show(MessageFirewallFragment.this.mActivity);
                                    }
                                });
                            }
                        });
                    }
                });
                // Back or an outside tap also reopens the list, so the user is never left without
                // it.
                builder.setOnCancelListener(new OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        MessageFirewallFragment.newInstance().show(MessageFirewallFragment.this.mActivity);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MessageFirewallFragment.newInstance().show(MessageFirewallFragment.this.mActivity);
                    }
                });
                DialogUtils.createShow(builder);
            }
        });
        // Done has a null listener and just closes the dialog.
        builder.setPositiveButton(R.string.done, null);
        AlertDialog dialog = (AlertDialog) DialogUtils.create(builder);
        // Replaces the list's default press highlight with the app's list_selector drawable.
        dialog.getListView().setSelector(this.mActivity.getDrawable(R.drawable.list_selector));
        return dialog;
    }

    /**
     * If the fragment manager refuses the transaction, for example after the activity state is
     * saved, the stack trace is printed and the list simply does not reappear.
     */
    public void show(Messager activity) {
        try {
            super.show(activity.getSupportFragmentManager(), MessageFirewallFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
