package app.daemon;

import android.content.Context;

/**
 * Figures and flags shared by the boost, CPU cooler and battery tools.
 */
public class BoostHelper {
    /** The source the battery screen is opened with. */
    public static int batterySource = 1;

    /** Memory in use, in whole percent. */
    public static int getMemoryPercent() {
        return (int) (DeviceStats.getInstance().getMemoryUsage() * 100f);
    }

    public static void setCpuCoolerOpened(boolean opened) {
        AppGlobals.getContext().getSharedPreferences("performance_shared_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_key_cpu_cooler_opened", opened).apply();
    }
}
