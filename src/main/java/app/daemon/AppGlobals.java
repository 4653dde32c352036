package app.daemon;

import android.content.Context;

/**
 * The application context, kept by LauncherApplication when the process starts.
 */
public class AppGlobals {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
