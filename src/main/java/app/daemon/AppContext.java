package app.daemon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * The daemon's host: one per application, holding the usage session, the settings and the usage
 * tracker that takes the bundles LauncherService receives.
 */
public class AppContext {
    private static AppContext instance;

    private final Context context;
    private final Settings settings;
    private final UsageSession usageSession = new UsageSession();
    private final AppUsageTracker tracker = new AppUsageTracker(this);

    private AppContext(Context context) {
        this.context = context;
        this.settings = new Settings(context);
    }

    /** The instance for the current application context. */
    public static synchronized AppContext getInstance() {
        Context context = AppEnvironment.getContext();
        if (instance == null || instance.context != context) {
            instance = new AppContext(context);
        }
        return instance;
    }

    /** Hands a bundle with usage flags ("a_bg_cad_key") to the usage tracker. */
    public void dispatch(Bundle bundle) {
        tracker.dispatchEvent(bundle);
    }

    UsageSession getUsageSession() {
        return usageSession;
    }

    Settings getSettings() {
        return settings;
    }

    /** The daemon's settings. */
    public static class Settings {
        private final Context context;

        Settings(Context context) {
            this.context = context;
        }

        /** Test mode: the app is debuggable. */
        public boolean isTestMode() {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
}
