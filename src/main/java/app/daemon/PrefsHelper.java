package app.daemon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access: a static read from any file, and the guide's value in its own file.
 */
public class PrefsHelper {
    private final SharedPreferences guidePrefs;

    private PrefsHelper(Context context) {
        guidePrefs = context.getApplicationContext().getSharedPreferences("guide_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** Keeps the value under the guide's key. */
    public void putString(String value) {
        guidePrefs.edit().putString("guide_key", value).apply();
    }
}
