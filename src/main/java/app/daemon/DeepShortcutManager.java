/*
 * Looks up, starts and draws apps' deep shortcuts through the LauncherApps service, fetched from
 * the application context on each call. queryShortcuts wraps each returned ShortcutInfo in a
 * DeepShortcutInfo, and startShortcut and getShortcutIcon take those wrappers back, using their
 * package, id and user. A SecurityException or IllegalStateException in a query or start is logged
 * and becomes an empty list or a no-op.
 */
package app.daemon;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.ShortcutQuery;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries and starts apps' deep shortcuts through LauncherApps (the launcher must be the default
 * home app to be allowed).
 */
@TargetApi(25)
public class DeepShortcutManager {
    private static final String TAG = "DeepShortcutManager";
    /**
     * Matches dynamic, manifest-declared and pinned shortcuts together, so one query returns every
     * kind an app publishes.
     */
    private static final int FLAG_GET_ALL = ShortcutQuery.FLAG_MATCH_DYNAMIC
            | ShortcutQuery.FLAG_MATCH_MANIFEST | ShortcutQuery.FLAG_MATCH_PINNED;

    private static LauncherApps launcherApps() {
        return (LauncherApps) AppGlobals.getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /**
     * The shortcuts of the activity, all of them when ids is null; empty when shortcuts are not
     * available or not allowed.
     */
    public List<DeepShortcutInfo> queryShortcuts(ComponentName activity, List<String> ids, UserHandle user) {
        List<DeepShortcutInfo> result = new ArrayList<>();
        // The shortcut calls of LauncherApps exist from API 25 (N_MR1); below that the list stays
        // empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return result;
        }
        try {
            LauncherApps apps = launcherApps();
            // Without shortcut-host permission no query is made and the list stays empty.
            if (apps.hasShortcutHostPermission()) {
                // A null ids list leaves the id filter unset, so all of the activity's shortcuts
                // match.
                ShortcutQuery query = new ShortcutQuery().setPackage(activity.getPackageName())
                        .setActivity(activity).setShortcutIds(ids).setQueryFlags(FLAG_GET_ALL);
                for (ShortcutInfo info : apps.getShortcuts(query, user)) {
                    result.add(new DeepShortcutInfo(info));
                }
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.w(TAG, "Shortcuts not available", e);
        }
        return result;
    }

    public void startShortcut(DeepShortcutInfo info) {
        try {
            launcherApps().startShortcut(info.getPackage(), info.getId(), null, null, info.getUser());
        } catch (SecurityException | IllegalStateException e) {
            Log.w(TAG, "Shortcut not started", e);
        }
    }

    /** The shortcut's icon, or the app's icon when it has none. */
    public Drawable getShortcutIcon(DeepShortcutInfo info, Context context) {
        // The icon is requested at the screen's density. Only a null result falls back to the
        // app's icon, and then to the generic activity icon if the package is not found.
        Drawable icon = launcherApps().getShortcutIconDrawable(info.getShortcutInfo(),
                context.getResources().getDisplayMetrics().densityDpi);
        if (icon == null) {
            try {
                icon = context.getPackageManager().getApplicationIcon(info.getPackage());
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                icon = context.getPackageManager().getDefaultActivityIcon();
            }
        }
        return icon;
    }
}
