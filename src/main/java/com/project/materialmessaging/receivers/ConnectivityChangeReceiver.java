/*
 * Listens for connectivity broadcasts and hands the work to ExecutorManager.mExecutor as a
 * ConnectivityChangeRunnable, which keeps onReceive short. The static enable and disable helpers
 * switch this receiver component on or off in the package manager. While disabled, the receiver
 * gets no broadcasts. The runnable turns it off once MMS downloads can start, so it only runs
 * while enabled and waiting for a route.
 */
package com.project.materialmessaging.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.project.materialmessaging.managers.ExecutorManager;

/**
 * This receiver is used to listen to connectivity changed. We'll use it to determine if we should
 * reroute to the downloader service or not.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    public static void disable(Context context){
        ComponentName receiver = new ComponentName(context, ConnectivityChangeReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void enable(Context context) {
        ComponentName receiver = new ComponentName(context, ConnectivityChangeReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ExecutorManager.mExecutor.execute(new ConnectivityChangeRunnable(this, context));
    }
}
