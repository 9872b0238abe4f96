package com.project.materialmessaging;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.crashlytics.android.Crashlytics;
import com.project.materialmessaging.classes.ScheduledMessage;
import com.project.materialmessaging.utils.Preferences;

public class MaterialJobScheduler extends JobService
{

    public static final String JOB_TYPE = "JOB_TYPE";
    public static final String ID_OF_SCHEDULED_MESSAGE = "ID_OF_SCHEDULED_MESSAGE";

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        // JOB_TYPE holds a Job ordinal, so reordering the enum constants breaks jobs already
        // scheduled.
        switch ( Job.values()[ jobParameters.getExtras().getInt( JOB_TYPE ) ] )
        {
            case JOB_TYPE_WAKE_NOTIFICATIONS:
                Preferences.sInstance.setNotificationsEnabled( true );

                break;

            case JOB_TYPE_SEND_MESSAGE:

                try
                {
                    // If no row matches the ID, findById yields null and send throws; the catch
                    // below logs this and reports it to Crashlytics.
                    ScheduledMessage message = ScheduledMessage.findById( ScheduledMessage.class, Long.valueOf( jobParameters.getExtras().getLong( ID_OF_SCHEDULED_MESSAGE ) ) );

                    message.send( this );
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(new Exception( e ));
                }
                break;
        }

        // Nothing is left for the scheduler to hold the job for: the wake-up is done and a send
        // carries on on the executor. true would keep the job and its wake lock until the timeout.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }

    public enum Job {
        JOB_TYPE_WAKE_NOTIFICATIONS,
        JOB_TYPE_SEND_MESSAGE
    }
}
