/*
 * Tracks which packages the app lock guards and which the user has opened since the screen went
 * off, all in static state guarded by the class lock. The locked set loads lazily from the
 * "app_lock" prefs and stays cached. Unlocks are kept in memory only and are wiped when the screen
 * goes off, so a locked package reads as locked until it is unlocked during the current screen-on
 * period.
 */
package app.daemon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app lock: the locked packages (kept in prefs) and those unlocked since the screen went off.
 */
public class LockManager {
    static final String PREFS = "app_lock";
    static final String KEY_LOCKED = "locked_packages";

    private static Set<String> locked;
    private static final Set<String> unlocked = new HashSet<>();
    private static boolean screenOn = true;
    private static boolean usageGranted;

    private static SharedPreferences prefs() {
        return AppGlobals.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized Set<String> locked() {
        if (locked == null) {
            // The set from getStringSet is copied because that set must not be modified in place.
            locked = new HashSet<>(prefs().getStringSet(KEY_LOCKED, new HashSet<>()));
        }
        return locked;
    }

    public static synchronized boolean isLocked(String packageName) {
        return locked().contains(packageName) && !unlocked.contains(packageName);
    }

    /** The user opened a locked app; it stays open until the screen goes off. */
    public static synchronized void unlock(String packageName) {
        unlocked.add(packageName);
    }

    public static synchronized void onScreenOff() {
        screenOn = false;
        unlocked.clear();
    }

    public static synchronized void onScreenOn() {
        screenOn = true;
    }

    public static synchronized boolean isScreenOn() {
        return screenOn;
    }

    public static synchronized void onChangeLock() {
        // Drops the cache and reloads it at once, so changes saved to the prefs are seen.
        locked = null;
        locked();
    }

    public static synchronized void onPackageRemoved(String packageName) {
        unlocked.remove(packageName);
        // A fresh copy is written back only when the package was actually in the locked set.
        if (locked().remove(packageName)) {
            prefs().edit().putStringSet(KEY_LOCKED, new HashSet<>(locked)).apply();
        }
    }

    public static synchronized void onUsageStats() {
        usageGranted = true;
    }

    public static synchronized boolean isUsageGranted() {
        return usageGranted;
    }
}
