package com.oppo.project_xal.launcher.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.daemon.AppGlobals;
import app.daemon.PushTimer;
import com.oppo.project_xal.launcher.service.LauncherService;
import com.oppo.xallauncher.event.UniversalBroadcastReceiver;

/**
 * The launcher's process: keeps the app context for the helpers and registers the receivers.
 */
public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.setContext(this);
        startService(new Intent(this, LauncherService.class));
        PushTimer.getInstance().start();
        UniversalBroadcastReceiver.Companion.registerReceivers(this);
    }

    /**
     * Registers a receiver for the whole process. It is exported, since some of its actions come
     * from other apps.
     */
    public void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
}
