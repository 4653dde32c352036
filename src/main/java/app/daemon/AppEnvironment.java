package app.daemon;

import android.content.Context;

/**
 * The daemon's view of the app: its context and its feature switches.
 */
public final class AppEnvironment {
    private AppEnvironment() {
    }

    public static Context getContext() {
        return AppGlobals.getContext();
    }

    /** A feature is on unless its switch in AppPrefs is turned off. */
    public static boolean isEnabled(FeatureFlag flag) {
        return AppPrefs.get().getBoolean("flag_" + flag.name(), true);
    }
}
