/*
 * A dialog that lists the blacklisted numbers and removes a number once the user confirms. A
 * static check also reports whether the blacklist has any entries. Blacklist reads, contact-name
 * lookups and removals run on ExecutorManager's executor, and their results return to the UI
 * thread through the shared main-looper handler. After a tap, the list dialog is replaced by a
 * confirmation, and then a new BlacklistFragment is shown, which reads the blacklist again.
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
import android.widget.ArrayAdapter;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.BlacklistUtils;
import com.project.materialmessaging.utils.ContactUtils;
import com.project.materialmessaging.utils.DialogUtils;

import java.util.ArrayList;

/**
 * Lists the blacklisted numbers (with the contact name when there is one); tapping one asks
 * whether to remove it from the blacklist.
 */
public class BlacklistFragment extends DialogFragment {
    /**
     * Bound to the main looper so results from executor threads can update the list and show
     * dialogs on the UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Host activity, set in onAttach. It is the Context for the adapter, the builders and the
     * contact lookups, and the activity the list reopens on.
     */
    Messager mActivity;

    /**
     * Callback for hasBlacklistedConversations, always invoked on the main thread.
     */
    public interface BlacklistCount {
        void hasBlacklistedConversations(boolean hasBlacklisted);
    }

    /**
     * Reads the blacklist on the executor and posts true when it has at least one entry. The
     * method returns before the answer exists, so callers must act inside the callback.
     */
    public static void hasBlacklistedConversations(final BlacklistCount count) {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                final boolean hasBlacklisted = !BlacklistUtils.getBlacklist().isEmpty();
                mHandler.post(new Runnable() {
                    public void run() {
                        count.hasBlacklistedConversations(hasBlacklisted);
                    }
                });
            }
        });
    }

    /**
     * Takes no arguments, and each call builds a new fragment whose list is read when its dialog
     * is created.
     */
    public static BlacklistFragment newInstance() {
        return new BlacklistFragment();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a Messager; any other activity makes this cast throw
        // ClassCastException.
        this.mActivity = (Messager) activity;
    }

    /**
     * The names are looked up in the background, so the rows appear once they are known. Every
     * outcome of the remove question reopens a fresh list, because the list dialog closes when an
     * item is picked.
     */
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Snapshot copied into an ArrayList so that a tapped position can be mapped back to its
        // number with get(position).
        final ArrayList<String> numbers = new ArrayList<>(BlacklistUtils.getBlacklist());
        // Starts empty: the dialog is built before any rows exist, and the rows are added when the
        // background lookup posts them.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.dropdown_item);

        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                final ArrayList<String> rows = new ArrayList<>();
                for (String number : numbers) {
                    String name = ContactUtils.contactNameFromNumber(mActivity, number);
                    // When the name lookup gives back the number itself, the row shows only the
                    // number. Otherwise the row has two lines, the contact name above the number.
                    rows.add(name.equals(number) ? number : name + "\n" + number);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // All rows are added in one call, in the same order as numbers, so row i
                        // always stands for numbers.get(i).
                        adapter.addAll(rows);
                    }
                });
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.manage_blacklist);
        builder.setAdapter(adapter, new OnClickListener() {
            // Picking a row closes the list dialog, and a confirmation dialog for that row's
            // number takes its place.
            public void onClick(DialogInterface dialog, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.are_you_sure);
                builder.setPositiveButton(R.string.delete, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Read from the snapshot when the user confirms, using the tapped row's
                        // position.
                        final String number = numbers.get(position);
                        ExecutorManager.mExecutor.execute(new Runnable() {
                            public void run() {
                                // Removal runs off the main thread, and the list is reopened only
                                // after it finishes, so the new snapshot no longer contains the
                                // number.
                                BlacklistUtils.remove(number);
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        BlacklistFragment.newInstance().show(mActivity);
                                    }
                                });
                            }
                        });
                    }
                });
                builder.setNegativeButton(R.string.cancel, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BlacklistFragment.newInstance().show(mActivity);
                    }
                });
                builder.setOnCancelListener(new OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        BlacklistFragment.newInstance().show(mActivity);
                    }
                });
                DialogUtils.createShow(builder);
            }
        });
        // Done has no listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.done, null);
        // The cast is needed for getListView and requires DialogUtils.create to return the
        // AlertDialog built from this builder.
        AlertDialog dialog = (AlertDialog) DialogUtils.create(builder);
        // Context.getDrawable(int) exists only from API 21.
        dialog.getListView().setSelector(mActivity.getDrawable(R.drawable.list_selector));
        return dialog;
    }

    /**
     * The fragment is tagged with the class's simple name. If the fragment manager throws
     * IllegalStateException, for example after the activity has saved its state, the stack trace
     * is printed and no dialog appears.
     */
    public void show(Messager activity) {
        try {
            super.show(activity.getSupportFragmentManager(), BlacklistFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
