/*
 * Below API 24 the answer is always true; from API 24 on it is whether notifications are enabled
 * for the app in NotificationManager.
 */
package app.daemon;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the app may post a notice.
 */
public class NotifyPolicy {
    public static boolean canNotify(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
