package app.daemon;

import android.content.Context;
import android.util.Log;

/**
 * Collapses the notification shade before a tool opens its screen.
 */
public class StatusBarHelper {
    public static void collapsePanels(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
        } catch (Exception e) {
            Log.w("StatusBarHelper", "collapsePanels failed", e);
        }
    }
}
