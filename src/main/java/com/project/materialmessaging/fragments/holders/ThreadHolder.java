/*
 * Base view holder for one message row in a conversation list: subclasses supply the message URI,
 * box checks, images and binding, while this class builds the body-plus-timestamp text, asks
 * before deleting, and toggles multi-select. Methods that read mMessage depend on
 * updateHolderWithMessage having been called first. Selection lives in the fragment's adapter,
 * whose selected-URI and position collections are shared by every holder, and the holder only
 * shows it through its background. The photo sizes are static, so each new holder recomputes them
 * for all holders.
 */
package com.project.materialmessaging.fragments.holders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.tasks.TasksBase;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.TimeFormat;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public abstract class ThreadHolder extends RecyclerView.ViewHolder {
    Messager mActivity;
    ThreadFragment mFragment;

    public ThreadCache.Message mMessage;

    protected ViewGroup viewGroup;

    // Photo sizes in pixels
    protected static int mLargePhotoSize;
    protected static int mRegularPhotoSize;

    public ThreadHolder(ThreadFragment fragment, ViewGroup v) {
        super(v);

        mFragment = fragment;
        mActivity = (Messager) mFragment.getActivity();
        viewGroup = v;

        // 45 and 30 density-independent pixels are converted for the current screen; because the
        // fields are static, the last constructed holder's activity decides the values.
        mLargePhotoSize = ViewUtils.dipToPixels(mActivity, 45);
        mRegularPhotoSize = ViewUtils.dipToPixels(mActivity, 30);
    }

    /**
     * Only SMS or MMS messages in their inbox count as incoming; any other message type, or a null
     * message, gives false.
     */
    private boolean isIncoming() {
        if (mMessage instanceof ThreadCache.SmsMessage)
            return ((ThreadCache.SmsMessage) mMessage).smsBox == ThreadCache.SmsMessage.SmsBox.INBOX;
        else if (mMessage instanceof ThreadCache.MmsMessage)
            return ((ThreadCache.MmsMessage) mMessage).mmsBox == ThreadCache.MmsMessage.MmsBox.INBOX;

        return false;
    }

    public abstract Uri getMessageUri();

    public abstract void setMessageInOutbox();

    public abstract void updateContactImage();

    public abstract void updateMeImage();

    public abstract boolean isInbox();

    public abstract void bindUpdatedData();

    public SpannableString getMessageWithDate(String message) {
        boolean isIncoming = isIncoming();

        String originallySent = "";
        // The original send time is appended only when the preference is on, the message is
        // incoming and dateSent is positive, so a zero or missing send date adds nothing.
        if (Preferences.sInstance.showOriginalSendDate() && mMessage.dateSent > 0 && isIncoming)
            originallySent = "\n" + mActivity.getString(R.string.sent) + " @ " +
                    TimeFormat.go(mActivity, mMessage.dateSent, false);

        // An empty body adds no newline, so the text is just the date line; with the preference
        // off, only the bare time follows the body.
        SpannableString messageText = new SpannableString(message +
                (TextUtils.isEmpty(message) ? "" : "\n") +
                (Preferences.sInstance.showOriginalSendDate() ?
                        (isIncoming ? mActivity.getString(R.string.received) + " @ " :
                                mActivity.getString(R.string.sent) + " @ ") : "") +
                TimeFormat.go(mActivity, (mMessage).date, false) +
                originallySent);

        // The span starts at the body's length, so the body keeps full size and everything after
        // it is drawn at 70%. For "Hi" the text is "Hi\nReceived @ <time>", and the span covers
        // index 2 to the end.
        messageText.setSpan(new RelativeSizeSpan(0.7f), message.length(), messageText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return messageText;
    }

    protected void delete() {
        // The confirmation dialog is built only inside the callback, so nothing is shown unless
        // the manager reports this app as the default messaging app.
        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
            @Override
            public void isDefaultMessagingApp() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.delete_message);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete task gets this holder itself rather than a URI.
                        TasksBase.sInstance.deleteMessageTask.with(mActivity).execute(ThreadHolder.this);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);

                DialogUtils.createShow(builder);
            }
        }, true);
    }

    protected void processMultiSelectClick() {
        int position = mFragment.mList.getChildAdapterPosition(viewGroup);

        // Selected messages are always deselected, but a locked one can't be selected; it posts a
        // notice instead.
        if (mFragment.mAdapter.mMultiSelectedMessageUris.contains(getMessageUri())) {
            mFragment.mAdapter.mMultiSelectedMessageUris.remove(getMessageUri());
            // The Integer cast selects remove(Object), so the stored position value is removed
            // rather than being used as an index.
            mFragment.mAdapter.mPositionRequestedToBeDeleted.remove((Integer) position);
        } else if (!mMessage.lock) {

            mFragment.mAdapter.mMultiSelectedMessageUris.add(getMessageUri());
            mFragment.mAdapter.mPositionRequestedToBeDeleted.add(position);

        } else {
            EventBus.getDefault().post(new LocalNotification(
                    mActivity.getString(R.string.message_is_locked_notification)));
        }

        // Rebinding the row lets the adapter redraw its background to match the new selection
        // state.
        mFragment.mAdapter.notifyItemChanged(position);
    }

    protected void setSelected() {
        updateBackground(true);
    }

    public void setUnselected() {
        updateBackground(false);
    }

    protected void updateBackground(boolean isSelected) {
        // Null clears the background for an unselected row.
        viewGroup.setBackground(isSelected ? mFragment.mAdapter.mSelectedColor : null);
    }

    public void updateHolderWithMessage(ThreadCache.Message message) {
        // The row's message must be set here before other methods read mMessage.
        mMessage = message;
    }
}
