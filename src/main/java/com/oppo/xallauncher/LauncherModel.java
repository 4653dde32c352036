package com.oppo.xallauncher;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The launcher's background work.
 */
public class LauncherModel {
    private static HandlerThread workerThread;

    /** The looper of the launcher's worker thread, started on first use. */
    public static synchronized Looper getWorkerLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("launcher-loader");
            workerThread.start();
        }
        return workerThread.getLooper();
    }
}
