/*
 * Shows the junk size from the shared DeviceStats as a readable file size when the screen opens.
 * start opens it in a new task with a source extra, so callers that are not activities can use it.
 */
package com.rubbish.clear.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.oppo.theme.launcher.reno.R;

import app.daemon.DeviceStats;

/**
 * The cleaner screen: shows the size of the junk files found.
 */
public class RubbishScanningActivity extends Activity {
    public static void start(Context context, int source) {
        context.startActivity(new Intent(context, RubbishScanningActivity.class)
                .putExtra("source", source).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // Formatter.formatFileSize picks a unit to suit the byte count and the locale, so a few
        // million bytes shows in MB.
        view.setText(getString(R.string.junk_size_value,
                Formatter.formatFileSize(this, DeviceStats.getInstance().getJunkSize())));
        setContentView(view);
    }
}
