/*
 * Keeps the tools notification alive. onCreate makes its low-importance channel on Android 8 and
 * later, builds the ToolsNotifier, registers a battery receiver and shows the notification. Each
 * start command is routed by its action to a tile operation, the boost launcher, a dispatch of its
 * extras to AppContext, or otherwise the scene notice check. START_STICKY asks the system to
 * restart the service after it is killed, and onDestroy undoes the receiver and the notifier.
 */
package com.oppo.project_xal.launcher.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.oppo.theme.launcher.reno.R;

import app.daemon.AppContext;
import app.daemon.BatteryMonitor;
import app.daemon.BoostLauncher;
import app.daemon.SceneNotifyScheduler;
import app.daemon.ToolsNotifier;

/**
 * The launcher's long-running service: keeps the tools notification, runs its tiles' actions and
 * the scene boost notice.
 */
public class LauncherService extends Service {
    private ToolsNotifier toolsNotifier;

    /**
     * This receiver is registered only after toolsNotifier is set in onCreate, so the field is
     * never null here; the monitor is updated before the notifier is asked to refresh.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryMonitor.getInstance().update(intent);
            toolsNotifier.requestBatteryUpdate();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "apus_tools_notification", getString(R.string.tools_notification_channel),
                    NotificationManager.IMPORTANCE_LOW));
        }
        toolsNotifier = new ToolsNotifier(this);
        // registerReceiver also returns the current sticky battery intent, which seeds the monitor
        // before the first notification is shown.
        BatteryMonitor.getInstance().update(
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        toolsNotifier.setListening(true);
        toolsNotifier.showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart redelivers a null intent, which falls through every check to the scene
        // notice.
        String action = intent == null ? null : intent.getAction();
        if ("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION".equals(action)) {
            // -1 is passed on when the operation extra is missing.
            toolsNotifier.handleAction(intent.getIntExtra("extra_tools_notify_operation", -1));
        } else if ("action.float.boost.toast".equals(action)) {
            BoostLauncher.start(this, intent.getIntExtra("float_booster_position_flags", 0));
            toolsNotifier.requestBoostUpdate();
        } else if (intent != null && intent.getExtras() != null
                && intent.getExtras().get("a_bg_cad_key") instanceof Integer) {
            AppContext.getInstance().dispatch(intent.getExtras());
        } else {
            SceneNotifyScheduler.notifyIfNeeded(this);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the notifier is destroyed, so no late broadcast
        // reaches a destroyed notifier.
        unregisterReceiver(batteryReceiver);
        toolsNotifier.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
