/*
 * Carries out the tool tiles of the permanent notification. It reads and flips the torch and Wi-Fi
 * through SwitcherManager, and it starts the boost, CPU cooler, junk cleaner and battery screens,
 * each with its own source tag. ToolsNotifier calls these methods from its click handling and from
 * its tile painting.
 */
package app.daemon;

import android.content.Context;

import com.lib.cpucool.ui.CpuTempDetectorActivity;
import com.oppo.project_xal.launcher.LauncherActivity;
import com.oppo.project_xal.launcher.performance.battery.BatteryOptimizationActivity;
import com.oppo.xallauncher.Launcher;
import com.rubbish.clear.activity.RubbishScanningActivity;

class NotificationActions {
    private final Context context;
    private final NotificationUpdater updater;

    NotificationActions(Context context, NotificationUpdater updater) {
        this.context = context;
        this.updater = updater;
    }

    boolean isTorchOn() {
        return SwitcherManager.getInstance(context).isTorchOn(context);
    }

    boolean isWifiOn() {
        return SwitcherManager.getInstance(context).isWifiEnabled(context);
    }

    String getWifiName() {
        return SwitcherManager.getInstance(context).getWifiSsid();
    }

    /**
     * Toggling reads first and then writes, so the new state is the opposite of what
     * SwitcherManager reports at this moment.
     */
    void toggleWifi() {
        boolean currentState = SwitcherManager.getInstance(context).isWifiEnabled(context);
        SwitcherManager.getInstance(context).setWifiEnabled(context, !currentState);
    }

    void toggleTorch() {
        // The torch is flipped only when the held launcher is a LauncherActivity, and that
        // launcher is passed as the context. Any other launcher, or a null one, leaves the torch
        // as it is.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher instanceof LauncherActivity) {
            boolean currentState = SwitcherManager.getInstance(context).isTorchOn(launcher);
            SwitcherManager.getInstance(context).setTorchEnabled(launcher, !currentState);
        }
    }

    void openBoost() {
        BoostLauncher.start(context, BoostPositionFlags.TOOLS);
    }

    void openCpuCooler() {
        CpuTempDetectorActivity.start(context, "notification_tools");
        BoostHelper.setCpuCoolerOpened(true);
    }

    void openCleaner() {
        RubbishScanningActivity.start(context, CleanSource.NOTIFICATION);
    }

    void openBattery() {
        BatteryOptimizationActivity.start(context, "notification", BoostHelper.batterySource);
    }

    public void noop() {}
}
