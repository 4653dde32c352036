package app.daemon;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * The boost tool: stops the background processes of the other running apps.
 */
public class BoostLauncher {
    /** positionFlags tells where the boost was started from (BoostPositionFlags). */
    public static void start(Context context, int positionFlags) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int stopped = 0;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String pkg : process.pkgList == null ? new String[0] : process.pkgList) {
                    if (!pkg.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                        stopped++;
                    }
                }
            }
        }
        Log.i("BoostLauncher", "position " + positionFlags + ": stopped " + stopped + " packages");
    }
}
