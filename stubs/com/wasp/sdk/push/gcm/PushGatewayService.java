// Stand-in for the push SDK's gateway service (no push server here): it logs the message and stops.
package com.wasp.sdk.push.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Logs the extras of each pushed message, then stops itself.
 */
public class PushGatewayService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Log.i("PushGatewayService", "message " + extras);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
