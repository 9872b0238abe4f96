package com.project.materialmessaging.fragments;

import android.content.Context;
import android.net.Uri;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;
import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.fragments.classes.MessageThread.Type;
import com.project.materialmessaging.managers.MessageManager;
import com.project.materialmessaging.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class ThreadFragment$43 implements Runnable {
    final /* synthetic */ ThreadFragment this$0;
    final /* synthetic */ int val$hourOfDay;
    final /* synthetic */ int val$minute;
    final /* synthetic */ int val$monthOfYear;
    final /* synthetic */ String val$telephones;
    final /* synthetic */ int val$year;
    final /* synthetic */ int val$dayOfMonth;

    ThreadFragment$43(ThreadFragment this$0, int i, int i2, int i3, int i4, int i5, String str) {
        this.this$0 = this$0;
        this.val$hourOfDay = i;
        this.val$minute = i2;
        this.val$year = i3;
        this.val$monthOfYear = i4;
        this.val$dayOfMonth = i5;
        this.val$telephones = str;
    }

    public void run() {
        try {
            Calendar c = Calendar.getInstance();
            // Calendar fields 11, 12, 1, 2 and 5 are HOUR_OF_DAY, MINUTE, YEAR, MONTH and
            // DAY_OF_MONTH. MONTH is zero-based, so March is 2. Seconds and milliseconds keep the
            // current time's values.
            c.set(11, this.val$hourOfDay);
            c.set(12, this.val$minute);
            c.set(1, this.val$year);
            c.set(2, this.val$monthOfYear);
            c.set(5, this.val$dayOfMonth);
            StringBuilder sb = new StringBuilder();
            sb.append("Day of month in Calendar: ");
            sb.append(c.get(5));
            // Epoch millis in the device's default time zone. The same value is stored on the
            // message and handed to the job scheduler.
            long millis = c.getTimeInMillis();
            Context context = this.this$0.mActivity;
            Uri rawUri = MessageManager.sInstance.rawUri;
            // The attachment is copied to a new temp location, so the scheduled message keeps its
            // own file after the editor is cleared.
            ScheduledMessage message = new ScheduledMessage(this.this$0.mEditor.getText().toString(), this.val$telephones, millis, ResourceUtils.copyToNewTempLocation(context, rawUri).toString(), MessageManager.sInstance.mMimeType);
            // The message must be saved before scheduling, because sendToJobScheduler needs the id
            // that save assigns.
            message.save();
            this.this$0.sendToJobScheduler(millis, message.getId());
            SimpleDateFormat format = new SimpleDateFormat("MMM F yyyy, h:mm a", Locale.getDefault());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Message scheduled for: ");
            sb2.append(format.format(new Date(message.mDate)));
            EventBus.getDefault().post(new LocalNotification(this.this$0.mActivity.getString(R.string.message_scheduled)));
            // The editor is cleared only after the message is persisted. If anything above throws,
            // the draft text stays in place.
            this.this$0.clearMessage();
            this.this$0.mActivity.hideProgress();
            // For a thread that is not yet existing, follow-up UI work is posted to the handler.
            if (this.this$0.mThread.type != Type.EXISTING_THREAD) {
                this.this$0.mHandler.post(new ThreadFragment$43$1(this));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            this.this$0.mActivity.hideProgress();
        }
    }
}
