// Stand-in for the outside monitoring SDK's package-event receiver: it logs the event.
package com.tools.athene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Logs each package event handed to it.
 */
public class MonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        Log.i("MonitorReceiver", intent.getAction() + " " + packageName);
    }
}
