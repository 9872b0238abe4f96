package com.project.materialmessaging.managers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.utils.DialogUtils;

/**
 * The app lock: when enabled, the messages stay behind a dialog until an enrolled fingerprint is
 * read. Cancelling the dialog closes the activity. Works from Android 6.0 (API 23), where
 * android.hardware.fingerprint exists.
 */
public class FingerprintManager {

    public static FingerprintManager sInstance = new FingerprintManager();

    private Application mContext;

    public void init(Application application) {
        mContext = application;
    }

    /**
     * True when the device can lock the app: it has a sensor and at least one enrolled finger.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isFingerprintSystemAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mContext.checkSelfPermission(android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        android.hardware.fingerprint.FingerprintManager fingerprintManager = system();
        return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void run(final Messager activity) {
        if (!isFingerprintSystemAvailable()) {
            return;
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.fingerprint);
        builder.setMessage(R.string.unlock_first);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancellationSignal.cancel();
                activity.finish();
            }
        });
        final Dialog dialog = DialogUtils.create(builder);
        dialog.show();

        system().authenticate(null, cancellationSignal, 0,
                new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult result) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        ((AlertDialog) dialog).setMessage(helpString);
                    }

                    /**
                     * Too many tries or a sensor failure: the reason stays shown and the lock
                     * holds; the user can only leave through cancel.
                     */
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        if (!cancellationSignal.isCanceled()) {
                            ((AlertDialog) dialog).setMessage(errString);
                        }
                    }
                }, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private android.hardware.fingerprint.FingerprintManager system() {
        return (android.hardware.fingerprint.FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
