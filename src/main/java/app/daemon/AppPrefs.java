/*
 * Gives the private "app_prefs" SharedPreferences file, looked up again through the app context on
 * each call.
 */
package app.daemon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daemon's own preferences file.
 */
public final class AppPrefs {
    private AppPrefs() {
    }

    public static SharedPreferences get() {
        return AppEnvironment.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }
}
