/*
 * Provides one process-wide NotificationTheme. It is built lazily on the first getTheme() call
 * from the app's colour and drawable resources, and later calls reuse it.
 */
package app.daemon;

import android.content.res.Resources;

import com.oppo.theme.launcher.reno.R;

/**
 * Holds the tools notification's theme; the default one has no background and the bundled icons.
 */
public class NotificationThemeManager {
    private static final NotificationThemeManager INSTANCE = new NotificationThemeManager();
    private NotificationTheme theme;

    public static NotificationThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first callers cannot both build the theme; the null check and the
     * assignment happen under one lock.
     */
    public synchronized NotificationTheme getTheme() {
        if (theme == null) {
            Resources res = AppGlobals.getContext().getResources();
            NotificationTheme t = new NotificationTheme();
            t.textColor = res.getColor(R.color.notify_text);
            t.torchIcons = pair(res, R.drawable.tool_torch_on, R.drawable.tool_torch_off);
            t.wifiIcons = pair(res, R.drawable.tool_wifi_on, R.drawable.tool_wifi_off);
            t.cpuIcons = pair(res, R.drawable.tool_cpu_yellow, R.drawable.tool_cpu_green);
            t.batteryIcons = pair(res, R.drawable.tool_battery_yellow, R.drawable.tool_battery_red);
            t.cleanerIcons = pair(res, R.drawable.tool_cleaner_red, R.drawable.tool_cleaner_green);
            t.boostIcons = pair(res, R.drawable.tool_boost_yellow, R.drawable.tool_boost_green);
            // The theme is stored only after every icon pair and the colour are filled in, so
            // callers always get a complete object; its background stays null.
            theme = t;
        }
        return theme;
    }

    private static NotificationTheme.IconPair pair(Resources res, int primary, int secondary) {
        return new NotificationTheme.IconPair(res.getDrawable(primary), res.getDrawable(secondary));
    }
}
