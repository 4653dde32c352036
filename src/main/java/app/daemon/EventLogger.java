package app.daemon;

import android.os.Bundle;
import android.util.Log;

/**
 * Logs named analytics events: one logcat line each (tag "Analytics": the name, then the bundle).
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(String name, Bundle bundle) {
        Log.i("Analytics", name + " " + bundle);
    }
}
