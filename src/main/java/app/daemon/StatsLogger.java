/*
 * Logs a click as one "Analytics" logcat line that holds the page, item and state in the string
 * form of a Bundle.
 */
package app.daemon;

import android.os.Bundle;
import android.util.Log;

/**
 * Analytics events, each written as one logcat line.
 */
public class StatsLogger {
    public static void logClick(String page, String item, String state) {
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        bundle.putString("item", item);
        bundle.putString("state", state);
        Log.i("Analytics", "click " + bundle);
    }
}
