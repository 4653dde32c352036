package com.oppo.xallauncher;

import android.app.Activity;
import android.os.Bundle;

import app.daemon.LauncherHolder;

/**
 * The home screen.
 */
public class Launcher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHolder.getInstance().setLauncher(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LauncherHolder.getInstance().getLauncher() == this) {
            LauncherHolder.getInstance().setLauncher(null);
        }
    }
}
