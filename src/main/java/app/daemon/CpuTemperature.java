/*
 * Reports the battery broadcast's temperature in degrees Celsius, caching one instance per
 * application context. Each read fetches the sticky ACTION_BATTERY_CHANGED intent again, and no
 * receiver stays registered.
 */
package app.daemon;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The device temperature in °C, read from the last battery broadcast.
 */
public class CpuTemperature {
    private static CpuTemperature instance;
    private final Context context;

    private CpuTemperature(Context context) {
        this.context = context;
    }

    public static synchronized CpuTemperature getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilt when the cached instance belongs to a different application context.
        if (instance == null || instance.context != appContext) {
            instance = new CpuTemperature(appContext);
        }
        return instance;
    }

    public float getTemperature() {
        return tenths() / 10f;
    }

    public boolean hasValidReading() {
        return tenths() > 0;
    }

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2 °C; a missing broadcast or
     * extra gives 0, which hasValidReading treats as no reading.
     */
    private int tenths() {
        // Registering with a null receiver only returns the current sticky intent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }
}
