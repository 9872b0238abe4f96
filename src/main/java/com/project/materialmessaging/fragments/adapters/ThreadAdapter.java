package com.project.materialmessaging.fragments.adapters;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.classes.DummyCursor;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.fragments.callbacks.CursorChangeCallback;
import com.project.materialmessaging.fragments.classes.MaterialPopupWindow;
import com.project.materialmessaging.fragments.holders.MmsHolder;
import com.project.materialmessaging.fragments.holders.SmsHolder;
import com.project.materialmessaging.fragments.holders.ThreadHolder;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.wrappers.SqliteWrapper;
import com.project.materialmessaging.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter for the messages of one thread. Rows come from mCursor (SMS and MMS rows of the
 * mms-sms conversation), which starts as a DummyCursor and is only replaced by swapCursor with a
 * non-null, open cursor. Each row is an SmsHolder or MmsHolder, incoming or outgoing, fed by
 * ThreadCache. Multi-select and action-menu state live here and are read by each holder through
 * mFragment.mAdapter.
 */
public abstract class ThreadAdapter extends RecyclerView.Adapter<ThreadHolder> {
    /**
     * Bundle keys shared by save and restore; changing one loses any state saved under the old
     * key.
     */
    private static final String SAVED_MULTI_SELECT_MODE = "SAVED_MULTI_SELECT_MODE";
    private static final String SAVED_MULTI_SELECTED_ITEMS = "SAVED_MULTI_SELECTED_ITEMS";
    private static final String SAVED_SELECTED_POSITIONS = "SAVED_SELECTED_POSITIONS";

    /**
     * View types returned by getItemViewType. onCreateViewHolder maps MMS_OUT through default, so
     * any other value also gets an outgoing MMS row.
     */
    private static final int SMS_IN = 0;
    private static final int SMS_OUT = 1;
    private static final int MMS_IN = 2;
    private static final int MMS_OUT = 3;

    Messager mActivity;
    ThreadFragment mFragment;
    private Cursor mCursor = new DummyCursor();
    /**
     * Main-looper handler, so runnables posted from executor threads run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The thread colour as a filter object; holders compare it by reference, so it is only
     * replaced by updateContactColor.
     */
    public ColorFilter mContactColor;
    /**
     * Background of a selected row: the thread colour, mostly transparent.
     */
    public Drawable mSelectedColor;
    /**
     * Set by processMultiSelection on the first selection. It is cleared only when
     * clearMultiSelect's posted runnable runs, so it can briefly stay true with an empty
     * selection.
     */
    public boolean mMultiSelectEnabled = false;
    /**
     * Set by ThreadFragment when a send starts; cleared when the sent message's row arrives.
     */
    public boolean mSending = false;
    /**
     * Kept in step with mPositionRequestedToBeDeleted by processMultiSelection.
     */
    public CopyOnWriteArrayList<Uri> mMultiSelectedMessageUris = new CopyOnWriteArrayList<>();
    /**
     * Positions of rows that are selected or being deleted. Entries are Integer, so removal must
     * use remove(Object); the loader animates their removal when they disappear.
     */
    public CopyOnWriteArrayList<Integer> mPositionRequestedToBeDeleted = new CopyOnWriteArrayList<>();
    /**
     * The resend/delete menu of a failed message while it is open, else null.
     */
    public MaterialPopupWindow mCurrentActionMenu;
    /**
     * Run on every accepted swapCursor. One-shot listeners remove themselves; the list allows
     * that while it is iterated.
     */
    public CopyOnWriteArrayList<CursorChangeCallback> mCursorChangeCallbacks = new CopyOnWriteArrayList<>();

    public ThreadAdapter(Messager activity, ThreadFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // This moves the shared cursor. onBindViewHolder and isLocked move it too, so every reader
        // must position it first.
        mCursor.moveToPosition(position);

        // Any row whose discriminator is not "sms" is treated as MMS, including a null value.
        if ("sms".equals(mCursor.getString(mCursor.getColumnIndex(Telephony.MmsSms.TYPE_DISCRIMINATOR_COLUMN)))) {
            // Only inbox SMS show as incoming; sent, outbox, draft and failed all show as
            // outgoing.
            return mCursor.getInt(mCursor.getColumnIndex(Telephony.Sms.TYPE)) == Telephony.Sms.MESSAGE_TYPE_INBOX ? SMS_IN : SMS_OUT;
        }
        // Likewise, every MMS box except the inbox shows as outgoing.
        return mCursor.getInt(mCursor.getColumnIndex(Telephony.Mms.MESSAGE_BOX)) == Telephony.Mms.MESSAGE_BOX_INBOX ? MMS_IN : MMS_OUT;
    }

    @Override
    public ThreadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        switch (viewType) {
            case SMS_IN:
                return new SmsHolder(mFragment, (ViewGroup) inflater.inflate(R.layout.item_sms_in, parent, false));
            case SMS_OUT:
                return new SmsHolder(mFragment, (ViewGroup) inflater.inflate(R.layout.item_sms_out, parent, false));
            case MMS_IN:
                return new MmsHolder(mFragment, (ViewGroup) inflater.inflate(R.layout.item_mms_in, parent, false));
            default:
                return new MmsHolder(mFragment, (ViewGroup) inflater.inflate(R.layout.item_mms_out, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ThreadHolder holder, int position) {
        // ThreadCache reads the row at this position from mCursor, so the holder shows the
        // cursor's current content.
        holder.updateHolderWithMessage(ThreadCache.sInstance.get(position, mCursor));
        // This must follow updateHolderWithMessage, since it draws what that call stored.
        holder.bindUpdatedData();
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so the list shows no rows instead of failing.
        return mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Null or closed cursors are ignored, and the old cursor stays in place; it is not closed
     * here. A cursor with more rows than before ends a pending send. No notify is made here.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) return;

        // Taken from the old cursor before the swap. For example, 10 rows before and 11 after
        // clears mSending; 10 after leaves it set.
        int previousCount = mCursor.getCount();
        mCursor = cursor;

        if (mCursor.getCount() > previousCount) {
            mSending = false;
        }

        // Callbacks run after mCursor is replaced, so they read the new cursor.
        for (CursorChangeCallback callback : mCursorChangeCallbacks) {
            callback.onCursorChanged();
        }
    }

    /**
     * The row of a message id in the current cursor, or the row count when it is not there.
     */
    public int getMessagePosition(long messageId) {
        return ThreadCache.sInstance.findPositionOfMessageId(mCursor, messageId);
    }

    /**
     * Reads the thread's colour again, for the status icons, bubbles and the selection
     * background.
     */
    public void updateContactColor() {
        int color = Preferences.sInstance.getContactColor(mFragment.mThread.id, false);

        mContactColor = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Keeps the RGB and sets alpha to 0x40 (64/255, about 25% opaque). For example, 0xFF2196F3
        // becomes 0x402196F3.
        mSelectedColor = new ColorDrawable((color & 0x00FFFFFF) | 0x40000000);
    }

    /**
     * Toggles one message in the multi-selection and enters multi-select mode; an open action
     * menu is closed first. Locked messages are refused, and removing the last selection leaves
     * multi-select mode.
     */
    public void processMultiSelection(Uri uri) {
        // Closed without animation, so it is gone before the rows redraw below.
        if (mCurrentActionMenu != null) {
            removeActionMenu(mCurrentActionMenu, false);
        }

        // Looked up before the toggle. A message missing from the cursor gets the row count, which
        // isLocked cannot move to, so it counts as unlocked.
        int position = getMessagePosition(ContentUris.parseId(uri));

        if (mMultiSelectedMessageUris.contains(uri)) {
            mMultiSelectedMessageUris.remove(uri);
            mPositionRequestedToBeDeleted.remove(Integer.valueOf(position));
        } else if (isLocked(position)) {
            EventBus.getDefault().post(new LocalNotification(
                    mActivity.getString(R.string.message_is_locked_notification)));
        } else {
            mMultiSelectedMessageUris.add(uri);
            mPositionRequestedToBeDeleted.add(position);
        }

        // Also reached when a tap on a locked message leaves nothing selected.
        if (mMultiSelectedMessageUris.isEmpty()) {
            clearMultiSelect(true);
        } else {
            if (!mMultiSelectEnabled) {
                mMultiSelectEnabled = true;
                mFragment.mHideHelperScrollListener.setDefault(mActivity.isThreadShowing());
                // While multi-selecting, scroll-driven toolbar hiding is frozen.
                mFragment.mHideHelperScrollListener.skipStateChangeRequests = true;
            }
            // The menu and the rows are refreshed on every toggle, not only when entering the
            // mode.
            mActivity.invalidateOptionsMenu();
            notifyDataSetChanged();
        }
    }

    private boolean isLocked(int position) {
        // A row outside the cursor counts as unlocked; the && keeps getInt off an invalid row. MMS
        // rows use the same "locked" column name.
        return mCursor.moveToPosition(position) && mCursor.getInt(mCursor.getColumnIndex(Telephony.Sms.LOCKED)) == 1;
    }

    /**
     * Leaves multi-select on the UI thread. When isPending is true the thread stays open, so
     * scroll-driven hiding of the toolbar and editor resumes.
     */
    public void clearMultiSelect(final boolean isPending) {
        // The work is posted, so this can be called from any thread. Selections made before the
        // runnable runs are cleared too.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMultiSelectedMessageUris.clear();
                mPositionRequestedToBeDeleted.clear();
                mMultiSelectEnabled = false;

                mActivity.invalidateOptionsMenu();

                if (isPending) {
                    mFragment.mHideHelperScrollListener.skipStateChangeRequests = false;
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The ids of the selected messages, the form DeleteUtils.deleteAllSelectedMessages deletes.
     */
    public ArrayList getSelectedMessageUris() {
        // The loop iterates a snapshot of the copy-on-write list, so toggles during it do not
        // throw.
        ArrayList<Long> ids = new ArrayList<>();
        for (Uri uri : mMultiSelectedMessageUris) {
            ids.add(ContentUris.parseId(uri));
        }
        return ids;
    }

    /**
     * Opens the action menu of a failed message under its row: "resend" runs resend, "delete"
     * runs delete. Dismissing the menu, by a choice or outside it, clears the row's selection.
     */
    public void showResendDeleteDialog(final ThreadHolder holder, ViewGroup row, final Runnable resend, final Runnable delete) {
        // The order matters: onItemClick below treats index 0 as resend and 1 as delete.
        String[] actions = {mActivity.getString(R.string.resend), mActivity.getString(R.string.delete)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.dropdown_item, actions);

        mCurrentActionMenu = mActivity.initPopupWindow(adapter);
        mActivity.messageContextPopup = mCurrentActionMenu;
        mCurrentActionMenu.setAnchorView(row);
        mCurrentActionMenu.setAdapter(adapter);
        mCurrentActionMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is closed before the action runs. Its dismiss listener below then
                // unselects the row.
                removeActionMenu(mCurrentActionMenu, true);

                // Any position other than 0 runs delete.
                if (position == 0) {
                    resend.run();
                } else {
                    delete.run();
                }
            }
        });
        mCurrentActionMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, with or without a choice, so the row does not stay
                // selected.
                mCurrentActionMenu = null;
                holder.setUnselected();
            }
        });
        mCurrentActionMenu.show();
    }

    /**
     * Closes an action menu; without animate it disappears at once.
     */
    public void removeActionMenu(MaterialPopupWindow menu, boolean animate) {
        if (!animate) {
            menu.setAnimationStyle(0);
        }
        menu.dismiss();
        // Cleared here as well as in the dismiss listener, so the field is null when this returns.
        mCurrentActionMenu = null;
    }

    /**
     * Flips the lock of one message in the provider, off the main thread; the loader then
     * reloads the thread.
     */
    public void processLock(final Uri uri, ThreadCache.Message message) {
        // Read now; the update writes the opposite. For example, a locked message (true) gets 0.
        final boolean wasLocked = message.lock;

        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // Telephony.Mms.LOCKED and Telephony.Sms.LOCKED are both "locked", so the same
                // value fits an SMS or an MMS uri.
                values.put(Telephony.Mms.LOCKED, wasLocked ? 0 : 1);
                SqliteWrapper.update(mActivity, mActivity.getContentResolver(), uri, values, null, null);

                // Posted once update returns; its row count is not checked.
                EventBus.getDefault().post(new LocalNotification(
                        mActivity.getString(wasLocked ? R.string.message_unlocked : R.string.message_locked)));
            }
        });
    }

    /**
     * Returns a new Bundle each call; read back by restore.
     */
    public Bundle save() {
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putBoolean(SAVED_MULTI_SELECT_MODE, mMultiSelectEnabled);
        // Copied into ArrayLists because Bundle stores ArrayList, not CopyOnWriteArrayList.
        savedInstanceState.putParcelableArrayList(SAVED_MULTI_SELECTED_ITEMS, new ArrayList<>(mMultiSelectedMessageUris));
        savedInstanceState.putIntegerArrayList(SAVED_SELECTED_POSITIONS, new ArrayList<>(mPositionRequestedToBeDeleted));
        return savedInstanceState;
    }

    /**
     * Reapplies state written by save(); a null bundle leaves everything as it is. If multi-select
     * comes back on, the menu is rebuilt and scroll-driven hiding stays frozen.
     */
    public void restore(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        mMultiSelectEnabled = savedInstanceState.getBoolean(SAVED_MULTI_SELECT_MODE);
        // New lists replace the old ones rather than being filled, so earlier references keep
        // their old contents.
        mMultiSelectedMessageUris = new CopyOnWriteArrayList<>(savedInstanceState.<Uri>getParcelableArrayList(SAVED_MULTI_SELECTED_ITEMS));
        mPositionRequestedToBeDeleted = new CopyOnWriteArrayList<>(savedInstanceState.getIntegerArrayList(SAVED_SELECTED_POSITIONS));

        if (mMultiSelectEnabled) {
            mActivity.invalidateOptionsMenu();
            mFragment.mHideHelperScrollListener.skipStateChangeRequests = true;
        }
    }
}
