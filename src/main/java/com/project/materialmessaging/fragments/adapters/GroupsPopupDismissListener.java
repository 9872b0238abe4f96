package com.project.materialmessaging.fragments.adapters;

import android.widget.PopupWindow;

import com.project.materialmessaging.managers.ExecutorManager;

/**
 * Dismiss listener of the groups popup. It ties the groups loader's lifetime to the popup.
 */
class GroupsPopupDismissListener implements PopupWindow.OnDismissListener {
    /**
     * The loader id the fragments start the groups load with (LoadGroupsRunnable).
     */
    private static final int GROUPS_LOADER = 5;

    final GroupsAdapterWithCallbacks adapter;

    GroupsPopupDismissListener(GroupsAdapterWithCallbacks adapter) {
        this.adapter = adapter;
    }

    /**
     * Once the popup is gone its loader is destroyed, so a later change in the contacts does not
     * pop it up again and the next tap loads afresh. A group being read after an item click still
     * needs the cursor, so the destroy waits off the main thread until mDestroyLock is open again.
     */
    public void onDismiss() {
        ExecutorManager.mExecutor.execute(new Runnable() {
            public void run() {
                // Holds this executor thread until GroupSelectionRunnable opens the lock again.
                adapter.mDestroyLock.block();
                adapter.mHandler.post(new Runnable() {
                    public void run() {
                        // Checked on the main thread when the post runs, since the fragment may
                        // have been detached while the executor thread waited.
                        if (adapter.mFragment.isAdded()) {
                            adapter.mFragment.getLoaderManager().destroyLoader(GROUPS_LOADER);
                        }
                    }
                });
            }
        });
    }
}
