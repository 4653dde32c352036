package app.daemon;

import android.os.Bundle;
import android.util.Log;

/**
 * Push timing analytics: the elapsed time recorded for a push, reported as one analytics line.
 */
public class PushStatistics {
    private static Long elapsed;

    public static synchronized void recordElapsed(long elapsedMs) {
        elapsed = elapsedMs;
    }

    /** Writes the recorded time, if any, and clears it. */
    public static synchronized void report() {
        if (elapsed != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("elapsed", elapsed);
            Log.i("Analytics", "push_elapsed " + bundle);
            elapsed = null;
        }
    }
}
