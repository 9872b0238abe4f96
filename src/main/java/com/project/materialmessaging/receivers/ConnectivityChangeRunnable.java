/*
 * Runs on the executor after a connectivity change. When HttpUtilsHelper.ensureRouteToHost reports
 * a route, it starts MMS downloads and then disables the receiver, so later changes are ignored
 * until enable is called again.
 */
package com.project.materialmessaging.receivers;

import android.content.Context;

import com.project.materialmessaging.MmsPushService;
import com.project.materialmessaging.mms.HttpUtilsHelper;

class ConnectivityChangeRunnable implements Runnable {
    final ConnectivityChangeReceiver receiver;
    final Context context;

    ConnectivityChangeRunnable(ConnectivityChangeReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        if (HttpUtilsHelper.ensureRouteToHost()) {
            MmsPushService.startDownloads(context);
            ConnectivityChangeReceiver.disable(context);
        }
    }
}
