package app.daemon;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery level in percent as the last battery broadcast gave it; -1 while unknown.
 */
public class BatteryMonitor {
    private static final BatteryMonitor INSTANCE = new BatteryMonitor();
    private volatile int level = -1;

    public static BatteryMonitor getInstance() {
        return INSTANCE;
    }

    public int getLevel() {
        return level;
    }

    /** Keeps the level of an ACTION_BATTERY_CHANGED intent; null means unknown. */
    public void update(Intent battery) {
        int raw = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
    }
}
