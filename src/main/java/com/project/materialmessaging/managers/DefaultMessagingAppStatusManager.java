/*
 * Caches whether this app is the platform's default SMS app and reports the answer to listeners on
 * the main thread. A query made while requireCheck is set runs the package comparison on the
 * shared executor; later queries reuse the cached status until onPause sets the flag again. init
 * must run before any check, because the check and the notification text both use mContext. A
 * negative answer reaches only MessagingAppResult listeners; a plain DefaultMessagingAppResult can
 * instead trigger a LocalNotification on the EventBus.
 */
package com.project.materialmessaging.managers;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.LocalNotification;

import de.greenrobot.event.EventBus;

public class DefaultMessagingAppStatusManager {

    public static DefaultMessagingAppStatusManager sInstance = new DefaultMessagingAppStatusManager();

    /**
     * Hears the answer only when this app is the default messaging app.
     */
    public interface DefaultMessagingAppResult {
        void isDefaultMessagingApp();
    }

    /**
     * Hears both answers.
     */
    public interface MessagingAppResult extends DefaultMessagingAppResult {
        void isNotDefaultMessagingApp();
    }

    /**
     * A DefaultMessagingAppResult whose positive answer arrives as onResponse.
     */
    public static abstract class DefaultMessagingAppListener implements DefaultMessagingAppResult {
        public abstract void onResponse();

        @Override
        public void isDefaultMessagingApp() {
            onResponse();
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    Application mContext;

    /**
     * Both flags are written on an executor thread and read on callers' threads, which is why they
     * are volatile.
     */
    volatile boolean status = false;
    volatile boolean requireCheck = true;

    /**
     * A null result does nothing at all, not even the notification. Example: status is false and
     * the result is a DefaultMessagingAppListener. With setDefaultApp true, no callback runs and
     * one LocalNotification is posted; with setDefaultApp false, nothing happens.
     */
    final void processDefaultMessagingAppResult(final DefaultMessagingAppResult result, boolean setDefaultApp) {
        if (result != null) {
            if (status) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.isDefaultMessagingApp();
                    }
                });
            } else {
                if (result instanceof MessagingAppResult) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((MessagingAppResult) result).isNotDefaultMessagingApp();
                        }
                    });
                } else {
                    if (setDefaultApp) {
                        EventBus.getDefault().post(new LocalNotification(mContext.getString(R.string.requires_default_app)));
                    }
                }
            }
        }
    }

    public void init(Application context) {
        mContext = context;
    }

    public void isDefaultMessagingApp(final DefaultMessagingAppResult result, final boolean setDefaultApp) {
        // doesn't need to be checked again if we've already looked.
        if (!requireCheck) {
            processDefaultMessagingAppResult(result, setDefaultApp);
        } else {
            // Each call made while requireCheck is still true starts its own lookup, and each of
            // those lookups answers its own result.
            ExecutorManager.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // getDefaultSmsPackage may return null; equals then gives false, so status
                    // becomes false.
                    status = mContext.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(mContext));
                    // Cleared only after status is written. Because both fields are volatile, a
                    // caller that sees requireCheck as false also sees the new status.
                    requireCheck = false;

                    processDefaultMessagingAppResult(result, setDefaultApp);
                }
            });
        }
    }

    public void onPause() {
        // check again on the next resume.
        requireCheck = true;
    }

    public void onResume() {
        // refresh the cached status without a callback.
        isDefaultMessagingApp(null, false);
    }

}
