/*
 * Feeds the list in SchedulerFragment's dialog: each row shows a scheduled message's text with an
 * attachment label, its date and time, and its recipients. The constructor queues an UpdateTask
 * for this adapter on the shared executor. getView hands each row's recipients view to a
 * RecipientsTask on that same executor, so both tasks run off the calling thread. Rows are
 * inflated through the owning fragment's mActivity, so that field must be set before the list is
 * drawn.
 */
package com.project.materialmessaging.fragments;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.mms.ContentType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ScheduledAdapter extends BaseAdapter {

    final SchedulerFragment fragment;

    /**
     * Starts empty, so getCount returns 0 until this list is replaced or filled.
     */
    List<ScheduledMessage> messages = new ArrayList<>();

    static final String DELIMITER = ", ";

    /**
     * The pattern always prints month, day, year, hour, minute and AM/PM, using the device's
     * default locale.
     */
    private SimpleDateFormat mYearAgoFormat = new SimpleDateFormat("MMM d yyyy, h:mm a",
                                                                   Locale.getDefault());

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;

    public ScheduledAdapter(SchedulerFragment fragment) {
        super();
        this.fragment = fragment;
        update();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ScheduledMessage getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A null convertView means there is no row to recycle, so one is inflated and its three
        // TextViews are cached in its tag; later calls skip findViewById.
        if (convertView == null) {
            convertView = fragment.mActivity.getLayoutInflater().inflate(R.layout.scheduled_item,
                                                                         viewGroup, false);

            holder = new ViewHolder();

            holder.recipients = (TextView) convertView.findViewById(R.id.recipients);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScheduledMessage message = getItem(i);

        final TextView recipients = holder.recipients;

        holder.message.setText(message.mMessage);

        // Attachment labels are checked in the order audio, video, image, vCard. An empty or null
        // URI, or any other MIME type, adds nothing; for example, text "hi" with an audio type
        // shows "hi + " followed by the audio string.
        if (!TextUtils.isEmpty(message.mUriOfAttachment)) {
            if (ContentType.isAudioType(message.mMimeType)) {
                holder.message.append(" + " + fragment.mActivity.getString(R.string.audio));
            } else if (ContentType.isVideoType(message.mMimeType)) {
                holder.message.append(" + " + fragment.mActivity.getString(R.string.video));
            } else if (ContentType.isImageType(message.mMimeType)) {
                holder.message.append(" + " + fragment.mActivity.getString(R.string.image));
            } else if (ContentType.isVCard(message.mMimeType)) {
                holder.message.append(" + " + fragment.mActivity.getString(R.string.text_vcard_description));
            }
        }

        holder.time.setText(mYearAgoFormat.format(new Date(message.mDate)));

        ExecutorManager.mExecutor.execute(new RecipientsTask(this, message, recipients));

        return convertView;
    }

    public void update() {
        ExecutorManager.mExecutor.execute(new UpdateTask(ScheduledAdapter.this));
    }

    static class ViewHolder {
        TextView recipients;
        TextView message;
        TextView time;
    }
}
