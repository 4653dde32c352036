/*
 * Records install referrers. The first one seen is kept in the "referrer" prefs file, and every
 * call also writes an analytics line to logcat.
 */
package app.daemon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

/**
 * Keeps the first install referrer and reports each one as an analytics line.
 */
public class ReferrerTracker {
    public static final ReferrerTracker instance = new ReferrerTracker();

    public void track(Context context, String referrer) {
        SharedPreferences prefs = context.getSharedPreferences("referrer", Context.MODE_PRIVATE);
        // Only the first referrer is stored; later calls leave it unchanged but are still logged.
        if (!prefs.contains("first_referrer")) {
            prefs.edit().putString("first_referrer", referrer).apply();
        }
        Bundle bundle = new Bundle();
        bundle.putString("referrer", referrer);
        Log.i("Analytics", "install_referrer " + bundle);
    }
}
