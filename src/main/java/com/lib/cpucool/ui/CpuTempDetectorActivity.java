/*
 * Shows one line of text with the CPU temperature from the shared CpuTemperature instance, or a
 * placeholder when it has no valid reading; the static start method is how other code opens the
 * screen.
 */
package com.lib.cpucool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.oppo.theme.launcher.reno.R;

import app.daemon.CpuTemperature;

/**
 * The CPU cooler screen: shows the current temperature.
 */
public class CpuTempDetectorActivity extends Activity {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service or
     * receiver, launch this screen; onCreate here never reads the from extra.
     */
    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, CpuTempDetectorActivity.class)
                .putExtra("from", from).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CpuTemperature temperature = CpuTemperature.getInstance(this);
        TextView view = new TextView(this);
        view.setText(temperature.hasValidReading()
                ? getString(R.string.cpu_temp_value, temperature.getTemperature())
                : getString(R.string.unknown_value));
        setContentView(view);
    }
}
