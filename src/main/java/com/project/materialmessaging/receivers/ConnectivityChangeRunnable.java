package com.project.materialmessaging.receivers;

import android.content.Context;

import com.project.materialmessaging.MmsPushService;
import com.project.materialmessaging.mms.HttpUtilsHelper;

class ConnectivityChangeRunnable implements Runnable {
    final ConnectivityChangeReceiver receiver;
    final Context context;

    ConnectivityChangeRunnable(ConnectivityChangeReceiver outer, Context context) {
        this.receiver = outer;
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
