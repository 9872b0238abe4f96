// Stand-in for the EndlessJabber SDK's EndlessJabberInterface (not served by Maven Central): finds the app and registers this one with it.
package com.midador.endlessjabber.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Host-side entry of the EndlessJabber SDK. The integration state lives in the "EndlessJabberSDK"
 * preferences, under the keys the host reads back (InterfaceClass, SendSMS, SendMMS, DontDelete,
 * SupportsMarkAsReadSignal), and the EndlessJabber app is told about it by a broadcast.
 */
public final class EndlessJabberInterface {
    /** The EndlessJabber app's package: the SDK's own package without ".sdk". */
    static final String APP_PACKAGE = "com.midador.endlessjabber";
    static final String ACTION_ENABLE_INTEGRATION = APP_PACKAGE + ".action.ENABLE_INTEGRATION";
    static final String PREFS_NAME = "EndlessJabberSDK";

    private EndlessJabberInterface() {
    }

    public static boolean IsInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores which class carries out the app's requests and what it may do, then tells the
     * EndlessJabber app that this package now handles its SMS and MMS.
     */
    public static void EnableIntegration(Context context, Class<? extends IEndlessJabberImplementation> implementation,
                                         boolean sendSMS, boolean sendMMS, boolean dontDelete,
                                         boolean supportsMarkAsReadSignal) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("InterfaceClass", implementation.getName())
                .putBoolean("SendSMS", sendSMS)
                .putBoolean("SendMMS", sendMMS)
                .putBoolean("DontDelete", dontDelete)
                .putBoolean("SupportsMarkAsReadSignal", supportsMarkAsReadSignal)
                .commit();

        Intent intent = new Intent(ACTION_ENABLE_INTEGRATION);
        intent.setPackage(APP_PACKAGE);
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("InterfaceClass", implementation.getName());
        intent.putExtra("SendSMS", sendSMS);
        intent.putExtra("SendMMS", sendMMS);
        intent.putExtra("DontDelete", dontDelete);
        intent.putExtra("SupportsMarkAsReadSignal", supportsMarkAsReadSignal);
        context.sendBroadcast(intent);
    }
}
