package app.daemon;

import android.content.Context;
import android.os.Bundle;

/**
 * Records events of the app's process (start, background, foreground) as analytics lines.
 */
public final class ProcessEvents {
    private ProcessEvents() {
    }

    public static void record(Context context, AppContext.Settings settings, String event) {
        Bundle bundle = new Bundle();
        bundle.putString("package_s", context.getPackageName());
        bundle.putBoolean("test_mode_b", settings.isTestMode());
        EventLogger.log(event, bundle);
    }
}
