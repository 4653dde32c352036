/*
 * Reports memory totals and usage from ActivityManager, taking a fresh MemoryInfo snapshot on each
 * call. It also adds up the bytes under the app's internal and external cache folders by walking
 * them recursively.
 */
package app.daemon;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/**
 * Memory figures from ActivityManager and the size of the app's cache folders.
 */
public class DeviceStats {
    private static final DeviceStats INSTANCE = new DeviceStats();

    public static DeviceStats getInstance() {
        return INSTANCE;
    }

    public long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public long getFreeMemory() {
        return memoryInfo().availMem;
    }

    /** The fraction of memory in use, 0..1. */
    public float getMemoryUsage() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // Used share = (total − available) / total; for example, 4 GB total with 1 GB available
        // gives 0.75. A non-positive total returns 0 instead of dividing by it.
        return info.totalMem <= 0 ? 0f : (info.totalMem - info.availMem) / (float) info.totalMem;
    }

    /** Bytes in the app's cache folders. */
    public long getJunkSize() {
        Context context = AppGlobals.getContext();
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    /**
     * A null folder counts 0, and a path that cannot be listed counts its length if it is a file,
     * else 0. A folder adds up its children.
     */
    private static long size(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppGlobals.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
