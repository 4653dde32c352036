/*
 * Sets up the process's shared pieces once. It stores the application context in AppGlobals,
 * starts LauncherService and PushTimer, registers the broadcast receivers, and dispatches a start
 * bundle carrying the process name to AppContext. It then counts started activities across the
 * whole app, so the first start and the last stop each dispatch one usage bundle.
 */
package com.oppo.project_xal.launcher.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import app.daemon.AppContext;
import app.daemon.AppGlobals;
import app.daemon.PushTimer;
import com.oppo.project_xal.launcher.service.LauncherService;
import com.oppo.xallauncher.event.UniversalBroadcastReceiver;

/**
 * The launcher's process: keeps the app context for the helpers, registers the receivers and hands
 * the process start and the app's foreground/background to the usage tracker.
 */
public class LauncherApplication extends Application {
    /**
     * Number of this app's activities between onStart and onStop; it is only changed from
     * lifecycle callbacks, which run on the main thread.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started below that reads AppGlobals already finds the context.
        AppGlobals.setContext(this);
        startService(new Intent(this, LauncherService.class));
        PushTimer.getInstance().start();
        UniversalBroadcastReceiver.Companion.registerReceivers(this);
        Bundle start = new Bundle();
        start.putInt("a_bg_cad_key", 0x4);
        start.putString("pro_s_n", processName());
        AppContext.getInstance().dispatch(start);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                // The post-increment compares the old count, so only the step from 0 to 1
                // dispatches.
                if (startedActivities++ == 0) {
                    usage(0x200001);
                }
            }

            @Override public void onActivityStopped(Activity activity) {
                // The pre-decrement compares the new count, so only the step from 1 to 0
                // dispatches; moving between two of the app's activities keeps the count above
                // zero when the next starts before the previous stops.
                if (--startedActivities == 0) {
                    usage(0x100002);
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    private static void usage(int flags) {
        // Each call sends a fresh bundle holding only the given value under a_bg_cad_key.
        Bundle bundle = new Bundle();
        bundle.putInt("a_bg_cad_key", flags);
        AppContext.getInstance().dispatch(bundle);
    }

    private String processName() {
        // Application.getProcessName exists from API 28; older releases search the running
        // processes for this pid instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getProcessName();
        }
        for (ActivityManager.RunningAppProcessInfo process
                : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.processName;
            }
        }
        // Falls back to the package name, which is the default process name, when no entry
        // matches.
        return getPackageName();
    }

    /**
     * Registers a receiver for the whole process. It is exported (the default at this target), since
     * some of its actions come from other apps.
     */
    public void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }
}
