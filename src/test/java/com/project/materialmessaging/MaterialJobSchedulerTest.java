/*
 * Calls MaterialJobScheduler.onStartJob directly with JobParameters built by hand for its two job
 * kinds: sending a saved ScheduledMessage and turning notifications back on after a snooze. The
 * send case finishes on the executor, so it polls the provider and the scheduled store with
 * AppHost.await instead of asserting straight away. The wake case is checked synchronously through
 * the Preferences singleton.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobParameters;
import android.os.PersistableBundle;
import android.provider.Telephony;

import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JobScheduler starting MaterialJobScheduler for a scheduled send or the snooze wake-up. */
@RunWith(RobolectricTestRunner.class)
public class MaterialJobSchedulerTest {

    /** The parameters JobScheduler hands over for a job built as the app builds it. */
    private static JobParameters job(int jobId, MaterialJobScheduler.Job type, long scheduledId) {
        PersistableBundle extras = new PersistableBundle();
        // The job kind is stored as the enum's ordinal, so reordering the Job constants changes
        // which kind a given number stands for.
        extras.putInt(MaterialJobScheduler.JOB_TYPE, type.ordinal());
        extras.putLong(MaterialJobScheduler.ID_OF_SCHEDULED_MESSAGE, scheduledId);
        // Only the job id and the extras are filled in; every other constructor argument is null,
        // empty, zero or false.
        return new JobParameters(null, "", jobId, extras, null, null, 0, false, false, false, null, null, null);
    }

    private static MaterialJobScheduler service() {
        return Robolectric.buildService(MaterialJobScheduler.class).create().get();
    }

    @Test
    public void sendJobSendsTheScheduledSmsAndRemovesIt() throws Exception {
        final Application app = AppHost.phone();
        final ScheduledMessage scheduled = new ScheduledMessage("Happy birthday", "5550101", System.currentTimeMillis(), null, null);
        // Saving gives the message the id that the job then carries as both its job id and the
        // scheduled message's id.
        scheduled.save();

        // intValue narrows the scheduled id to the int that a job id must be.
        service().onStartJob(job(scheduled.getId().intValue(), MaterialJobScheduler.Job.JOB_TYPE_SEND_MESSAGE, scheduled.getId()));

        // Exactly one outbox row with this address and body is expected, so a duplicate send fails
        // the wait.
        AppHost.await("outbox row", () -> AppHost.count(app, Telephony.Sms.Outbox.CONTENT_URI,
                "address=? AND body=?", "5550101", "Happy birthday") == 1);
        AppHost.await("scheduled row removed", () -> ScheduledMessage.findById(ScheduledMessage.class, scheduled.getId()) == null);
        // lastSentSms reads what the shadow SmsManager was last handed.
        assertEquals("Happy birthday", AppHost.lastSentSms());
    }

    @Test
    public void wakeJobTurnsSnoozedNotificationsBackOn() throws Exception {
        AppHost.phone();
        Preferences.sInstance.setNotificationsEnabled(false);
        // onStartJob returning false means the job ended inside the call and holds nothing open;
        // the wake job uses zero for both ids because it carries no message.
        assertFalse("no job left held", service().onStartJob(job(0, MaterialJobScheduler.Job.JOB_TYPE_WAKE_NOTIFICATIONS, 0)));
        assertTrue(Preferences.sInstance.getNotificationsEnabled());
    }
}
