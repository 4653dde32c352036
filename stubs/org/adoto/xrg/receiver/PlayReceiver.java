// Stand-in for the referrer SDK's install-referrer receiver: it keeps and logs the referrer.
package org.adoto.xrg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Keeps the referrer extra in prefs (a file named after this class) and logs it.
 */
public class PlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String name = getClass().getSimpleName();
        String referrer = intent.getStringExtra("referrer");
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        Log.i(name, "referrer " + referrer);
    }
}
