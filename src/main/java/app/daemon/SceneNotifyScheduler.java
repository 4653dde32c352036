/*
 * Decides when to post the memory-boost scene notification. It uses a last-notify time kept in
 * shared preferences, an interval and first delay from SceneNotifyConfig, and a memory-usage
 * threshold.
 */
package app.daemon;

import android.content.Context;

public class SceneNotifyScheduler {
    public static void notifyIfNeeded(Context context) {
        if (SceneNotifyConfig.isEnabled()) {
            long sceneLoadTime = SharedPrefUtils.getLong("clean_scene_sp", context, "key_last_notify_scene_load_ad_time", 0L);
            long delay = SceneNotifyConfig.getFirstDelay();
            long interval = SceneNotifyConfig.getInterval();
            // With no stored time and a delay of 0 or less, the else branch runs: the time elapsed
            // since 0 exceeds any real interval, so a notice posts as soon as memory passes the
            // threshold.
            if (sceneLoadTime == 0 && delay > 0) {
                // First run: store a time so the first notice comes after the initial delay
                long nextTime = System.currentTimeMillis() + delay - interval;
                SharedPrefUtils.putLong("clean_scene_sp", context, "key_last_notify_scene_load_ad_time", nextTime);
            } else {
                if (DeviceStats.getInstance().getMemoryUsage() >= SceneNotifyConfig.getMemoryThreshold()
                        && System.currentTimeMillis() - sceneLoadTime >= interval) {
                    showNotification(context);
                }
            }
        }
    }

    public static void showNotification(Context context) {
        if (NotifyPolicy.canNotify(context)) {
            SharedPrefUtils.putLong("clean_scene_sp", context, "key_last_notify_scene_load_ad_time", System.currentTimeMillis());
            BoostToastNotifier.showBoostToast(context);
        }
    }
}
