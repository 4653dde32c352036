/*
 * Static helpers that open the named private SharedPreferences file on each call and read or write
 * one key, so callers pass a file name and never hold a SharedPreferences object.
 */
package app.daemon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences reads and writes by file name.
 */
public class SharedPrefUtils {
    public static long getLong(String file, Context context, String key, long defValue) {
        return prefs(file, context).getLong(key, defValue);
    }

    public static void putLong(String file, Context context, String key, long value) {
        // apply() writes asynchronously, so a failed disk write is not reported back to the
        // caller.
        prefs(file, context).edit().putLong(key, value).apply();
    }

    public static void putString(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
