package app.daemon;

import android.content.Context;

/**
 * The temperatures (°C) above which the CPU tile turns yellow or red.
 */
public class CpuTemperatureThresholds {
    public static float getDanger(Context context) {
        return 45f;
    }

    public static float getWarning(Context context) {
        return 40f;
    }
}
