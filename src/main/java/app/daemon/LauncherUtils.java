/*
 * Static helpers for layout direction, elevation support, and whether an intent's target app is a
 * system app.
 */
package app.daemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * Small launcher helpers.
 */
public class LauncherUtils {
    /**
     * Elevation exists from API 21 (Lollipop); the value is fixed once at class load.
     */
    public static final boolean SUPPORTS_ELEVATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Whether the intent's app is part of the system image. */
    public static boolean isSystemApp(Context context, Intent intent) {
        ComponentName cn = intent.getComponent();
        // An explicit component's package takes precedence over the intent's package, so a set
        // component decides even when setPackage named another package.
        String packageName = cn != null ? cn.getPackageName() : intent.getPackage();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not a system app.
            return false;
        }
    }
}
