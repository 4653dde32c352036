/*
 * Shows the battery level held by the shared BatteryMonitor, refreshed from the sticky battery
 * broadcast when the screen opens, or a placeholder when the level is unknown.
 */
package com.oppo.project_xal.launcher.performance.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.oppo.theme.launcher.reno.R;

import app.daemon.BatteryMonitor;

/**
 * The battery screen: shows the battery level.
 */
public class BatteryOptimizationActivity extends Activity {
    public static void start(Context context, String from, int source) {
        context.startActivity(new Intent(context, BatteryOptimizationActivity.class)
                .putExtra("from", from).putExtra("source", source).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        // With a null receiver, registerReceiver only returns the last sticky
        // ACTION_BATTERY_CHANGED intent and leaves nothing registered; the level is then read
        // right after.
        monitor.update(registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        TextView view = new TextView(this);
        // A negative level is treated as unknown.
        view.setText(monitor.getLevel() < 0 ? getString(R.string.unknown_value)
                : getString(R.string.battery_level_value, monitor.getLevel()));
        setContentView(view);
    }
}
