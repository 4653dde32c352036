/*
 * Builds the ongoing foreground notification of tool tiles (torch, Wi-Fi, boost, CPU cooler,
 * battery and junk cleaner) in two custom RemoteViews layouts and keeps it current.
 * NotificationUpdater calls updateAll after a debounce. updateAll starts from fresh layouts, binds
 * the click intents, paints every tile from theme data and live readings, and reposts through
 * startForeground. Each tile tap starts LauncherService with an operation code, which handleAction
 * maps to a NotificationActions call and a click log. The paint methods also store each tile's
 * color state in preferences, and the click logs read it back later.
 */
package app.daemon;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.oppo.project_xal.launcher.service.LauncherService;
import com.oppo.theme.launcher.reno.R;

import java.lang.ref.WeakReference;

import androidx.core.app.NotificationCompat;

public class ToolsNotifier {
    private final Context context;
    /**
     * Held weakly so the notifier does not keep the service alive. A cleared reference makes
     * showNotification and updateAll do nothing.
     */
    private final WeakReference<LauncherService> serviceRef;
    private final NotificationUpdater updater;
    private final NotificationActions actions;
    private NotificationCompat.Builder builder;
    private RemoteViews normalViews;
    private RemoteViews compactViews;
    /**
     * False until the first updateAll. It tells updateAll whether the current layouts already hold
     * actions and must be replaced.
     */
    private boolean viewsBuilt = false;

    public ToolsNotifier(LauncherService service) {
        // The application context, not the service, backs the resources, preferences and
        // PendingIntents.
        this.context = service.getApplicationContext();
        this.serviceRef = new WeakReference<>(service);
        this.updater = new NotificationUpdater(this.context, this);
        this.actions = new NotificationActions(this.context, this.updater);
        // Ongoing keeps the notification from being swiped away. The small icon and group are set
        // once and stay, because updateAll replaces only the content views.
        this.builder = new NotificationCompat.Builder(this.context, "apus_tools_notification")
                .setSmallIcon(R.drawable.notify_small_logo)
                .setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.builder.setGroup("apus_tools_high");
        }
        // Both layouts are built here for the first post. Each later full update builds them
        // again and binds the click intents to the new ones.
        this.normalViews = new RemoteViews("com.oppo.theme.launcher.reno", R.layout.notify_main_normal);
        this.compactViews = new RemoteViews("com.oppo.theme.launcher.reno", R.layout.notify_main1);
        // The root color is set here and again in updateAll, since each new RemoteViews starts
        // without it.
        this.normalViews.setInt(R.id.notify_main_normal_root_id, "setBackgroundColor",
                this.context.getResources().getColor(R.color.black));
        this.compactViews.setInt(R.id.notify_main1_root_id, "setBackgroundColor",
                this.context.getResources().getColor(R.color.black));
        // The notify_main_normal layout is the collapsed content and notify_main1 is the expanded
        // one.
        this.builder.setContent(this.normalViews);
        this.builder.setCustomBigContentView(this.compactViews);
    }

    public void showNotification() {
        // Posting needs the live service for startForeground; without it nothing is shown.
        LauncherService service = serviceRef.get();
        if (service != null) {
            // This runs only before the first updateAll, so a caller that posts first still gets
            // painted views with bound intents.
            if (!viewsBuilt) {
                updateAll();
            }
            // Reusing id 100017 replaces the notification already shown instead of adding another.
            service.startForeground(100017, this.builder.build());
        }
    }

    public void destroy() {
        LauncherService service = serviceRef.get();
        if (service != null) {
            // Passing true removes the notification along with the foreground state, and clearing
            // the reference makes later updates return early.
            service.stopForeground(true);
            serviceRef.clear();
        }
        // Runs even when the service is already gone, so the listener is removed and queued
        // refreshes are dropped in either case.
        updater.release();
        actions.noop();
    }

    public void handleAction(int op) {
        // Tools that open a screen collapse the status bar first
        switch (op) {
            case 5:
            case 27:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                StatusBarHelper.collapsePanels(this.context);
                break;
        }
        // Each tool has two codes, one per layout, as bound in bindClickIntents. The compact views
        // send 3, 4, 5, 30, 32 and 34, and the normal views send 25, 26, 27, 31, 33 and 35. Any
        // other code does nothing.
        switch (op) {
            case 3:
            case 25:
                actions.toggleWifi();
                StatsLogger.logClick("notification_permanent_bar", "wifi", "");
                return;
            case 4:
            case 26:
                actions.toggleTorch();
                StatsLogger.logClick("notification_permanent_bar", "torch", "");
                return;
            case 5:
            case 27:
                actions.openBoost();
                // The log carries the color state last saved by updateBoostViews, or green when
                // none has been saved.
                StatsLogger.logClick("notification_permanent_bar", "boost",
                        PrefsHelper.getString(this.context, "performance_shared_prefs", "sp_key_boost_color_state", "green"));
                return;
            case 30:
            case 31:
                // Same pattern for the CPU tile, with the state saved by updateCpuViews.
                actions.openCpuCooler();
                StatsLogger.logClick("notification_permanent_bar", "cpu",
                        PrefsHelper.getString(this.context, "performance_shared_prefs", "sp_key_cpu_color_state", "green"));
                return;
            case 32:
            case 33:
                actions.openCleaner();
                // The cleaner state comes from updateCleanerViews.
                StatsLogger.logClick("notification_permanent_bar", "cleaner",
                        PrefsHelper.getString(this.context, "performance_shared_prefs", "sp_key_cleaner_color_state", "green"));
                return;
            case 34:
            case 35:
                actions.openBattery();
                // The battery state comes from updateBatteryViews.
                StatsLogger.logClick("notification_permanent_bar", "battery",
                        PrefsHelper.getString(this.context, "performance_shared_prefs", "sp_key_battery_color_state", "green"));
                return;
            default:
                return;
        }
    }

    /**
     * Passing false does not unregister the listener; stopListening does that.
     */
    public void setListening(boolean listening) {
        updater.setActive(listening);
    }

    /**
     * Removes only the switcher listener; queued refreshes still run.
     */
    public void stopListening() {
        updater.stopListening();
    }

    /**
     * Debounced: a burst of requests ends in one full repaint 500 ms after the last.
     */
    public void requestBoostUpdate() {
        updater.scheduleBoost();
    }

    /**
     * Queues message 105, which also ends in a full repaint.
     */
    public void requestBatteryUpdate() {
        updater.scheduleBattery();
    }

    /**
     * Does nothing once the service is gone. RemoteViews keeps every set call as one more action,
     * so each update after the first starts from fresh layouts; reused ones would grow with every
     * post.
     */
    void updateAll() {
        if (serviceRef.get() == null) {
            return;
        }
        // On the first call the constructor's layouts are still empty, so they are used as they
        // are. Later calls swap in new layouts and point the builder at them.
        if (viewsBuilt) {
            this.normalViews = new RemoteViews("com.oppo.theme.launcher.reno", R.layout.notify_main_normal);
            this.compactViews = new RemoteViews("com.oppo.theme.launcher.reno", R.layout.notify_main1);
            this.normalViews.setInt(R.id.notify_main_normal_root_id, "setBackgroundColor",
                    this.context.getResources().getColor(R.color.black));
            this.compactViews.setInt(R.id.notify_main1_root_id, "setBackgroundColor",
                    this.context.getResources().getColor(R.color.black));
            this.builder.setContent(this.normalViews);
            this.builder.setCustomBigContentView(this.compactViews);
        }
        // Fresh layouts carry no click intents, so binding has to follow the swap above and come
        // before the post.
        bindClickIntents();
        // Set before showNotification below, which would otherwise call updateAll again without
        // end.
        viewsBuilt = true;
        updateBackground();
        updateTorchViews();
        updateWifiViews();
        updateBoostViews();
        updateCpuViews();
        updateBatteryViews();
        updateCleanerViews();
        // Reposting through startForeground is what pushes the new layouts; the tile setters alone
        // change nothing on screen.
        showNotification();
    }

    /**
     * Each refresh repaints every tile on fresh layouts, because a post carries the whole
     * notification.
     */
    void refreshCpuCleanerBoost() {
        updateAll();
    }

    /**
     * Called for handler message 103 after a torch change; the whole notification is repainted.
     */
    void refreshTorch() {
        updateAll();
    }

    /**
     * Called for message 104 after a Wi-Fi state or SSID change.
     */
    void refreshWifi() {
        updateAll();
    }

    /**
     * Called for message 105, which requestBatteryUpdate queues.
     */
    void refreshBattery() {
        updateAll();
    }

    /**
     * Each tile gets its own request code, equal to its operation code. The intents share their
     * action and component and differ only in extras, which PendingIntent matching ignores, so
     * without distinct codes all twelve tiles would share one PendingIntent and send the same
     * operation. FLAG_CANCEL_CURRENT replaces the earlier PendingIntent on every update.
     */
    private void bindClickIntents() {
        // Normal-layout tiles: torch 26, Wi-Fi 25, CPU cooler 31, battery 35, junk clean 33,
        // booster 27.
        normalViews.setOnClickPendingIntent(R.id.tools_notification_normal_torch_parent,
                PendingIntent.getService(context, 26,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 26),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        normalViews.setOnClickPendingIntent(R.id.tools_notification_normal_wifi_parent,
                PendingIntent.getService(context, 25,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 25),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        normalViews.setOnClickPendingIntent(R.id.tools_notification_normal_cpu_cooler_parent,
                PendingIntent.getService(context, 31,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 31),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        normalViews.setOnClickPendingIntent(R.id.tools_notification_normal_battery,
                PendingIntent.getService(context, 35,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 35),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        normalViews.setOnClickPendingIntent(R.id.tools_notification_normal_junk_clean,
                PendingIntent.getService(context, 33,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 33),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        normalViews.setOnClickPendingIntent(R.id.tools_notification_normal_booster,
                PendingIntent.getService(context, 27,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 27),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        // Compact-layout tiles: torch 4, Wi-Fi 3, CPU cooler 30, battery 34, junk clean 32,
        // booster 5.
        compactViews.setOnClickPendingIntent(R.id.tools_notification_torch,
                PendingIntent.getService(context, 4,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 4),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        compactViews.setOnClickPendingIntent(R.id.tools_notification_wifi,
                PendingIntent.getService(context, 3,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 3),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        compactViews.setOnClickPendingIntent(R.id.tools_notification_cpu_cooler,
                PendingIntent.getService(context, 30,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 30),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        compactViews.setOnClickPendingIntent(R.id.tools_notification_battery,
                PendingIntent.getService(context, 34,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 34),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        compactViews.setOnClickPendingIntent(R.id.tools_notification_junk_clean,
                PendingIntent.getService(context, 32,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 32),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        compactViews.setOnClickPendingIntent(R.id.tools_notification_booster,
                PendingIntent.getService(context, 5,
                        new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                                .setClass(context, LauncherService.class)
                                .putExtra("extra_tools_notify_operation", 5),
                        PendingIntent.FLAG_CANCEL_CURRENT));
    }

    private void updateBackground() {
        NotificationTheme themeData = NotificationThemeManager.getInstance().getTheme();
        // A theme background that is a BitmapDrawable is passed as its bitmap. Any other drawable,
        // including null, falls back to the packaged notify_bg, since RemoteViews takes only
        // bitmaps or resource ids here.
        if (themeData.background instanceof BitmapDrawable) {
            normalViews.setImageViewBitmap(R.id.tools_notify_normal_parent_bg,
                    ((BitmapDrawable) themeData.background).getBitmap());
        } else {
            normalViews.setImageViewResource(R.id.tools_notify_normal_parent_bg, R.drawable.notify_bg);
        }
        if (themeData.background instanceof BitmapDrawable) {
            compactViews.setImageViewBitmap(R.id.tools_notify_parent_bg,
                    ((BitmapDrawable) themeData.background).getBitmap());
        } else {
            compactViews.setImageViewResource(R.id.tools_notify_parent_bg, R.drawable.notify_bg);
        }
    }

    private void updateTorchViews() {
        // The theme's primary torch icon means on and the secondary icon means off; the same
        // bitmap goes to both layouts.
        boolean torchOn = actions.isTorchOn();
        NotificationTheme themeData = NotificationThemeManager.getInstance().getTheme();
        normalViews.setImageViewBitmap(R.id.tools_notification_normal_torch,
                (torchOn ? (BitmapDrawable) themeData.torchIcons.primary : (BitmapDrawable) themeData.torchIcons.secondary).getBitmap());
        normalViews.setTextColor(R.id.tools_notification_normal_torch_label, themeData.textColor);
        // The torch label is a fixed string; only the icon reflects the state.
        normalViews.setTextViewText(R.id.tools_notification_normal_torch_label,
                context.getString(R.string.switcher_torch));
        compactViews.setImageViewBitmap(R.id.tools_notification_torch_img,
                (torchOn ? (BitmapDrawable) themeData.torchIcons.primary : (BitmapDrawable) themeData.torchIcons.secondary).getBitmap());
        compactViews.setTextColor(R.id.tools_notification_torch_label, themeData.textColor);
        compactViews.setTextViewText(R.id.tools_notification_torch_label,
                context.getString(R.string.switcher_torch));
    }

    private void updateWifiViews() {
        boolean wifiOn = actions.isWifiOn();
        String wifiName;
        // The SSID is read only while Wi-Fi is on. When Wi-Fi is off, or the name is null or
        // empty, the label shows the plain Wi-Fi string. The two ternaries below are inverted
        // forms of the same choice.
        if (wifiOn) {
            wifiName = actions.getWifiName();
        } else {
            wifiName = null;
        }
        NotificationTheme themeData = NotificationThemeManager.getInstance().getTheme();
        normalViews.setImageViewBitmap(R.id.tools_notification_normal_wifi_img,
                (wifiOn ? (BitmapDrawable) themeData.wifiIcons.primary : (BitmapDrawable) themeData.wifiIcons.secondary).getBitmap());
        normalViews.setTextColor(R.id.tools_notification_normal_wifi_label, themeData.textColor);
        normalViews.setTextViewText(R.id.tools_notification_normal_wifi_label,
                !TextUtils.isEmpty(wifiName) ? wifiName : context.getString(R.string.switcher_wifi));
        compactViews.setImageViewBitmap(R.id.tools_notification_wifi_img,
                (wifiOn ? (BitmapDrawable) themeData.wifiIcons.primary : (BitmapDrawable) themeData.wifiIcons.secondary).getBitmap());
        compactViews.setTextColor(R.id.tools_notification_wifi_label, themeData.textColor);
        compactViews.setTextViewText(R.id.tools_notification_wifi_label,
                TextUtils.isEmpty(wifiName) ? context.getString(R.string.switcher_wifi) : wifiName);
    }

    private void updateCpuViews() {
        NotificationTheme themeData = NotificationThemeManager.getInstance().getTheme();
        // Above the danger limit is red, above the warning limit is yellow, and anything else is
        // green. Both upper bands also need a valid reading, so an invalid one shows green. With a
        // warning limit of 45 and a danger limit of 55, say, 50 gives yellow and 56 gives red;
        // exactly 55 is yellow because the tests are strict.
        float temp = CpuTemperature.getInstance(context).getTemperature();
        Bitmap iconBitmap = null;
        int fallbackResId = 0;
        String colorState = "green";
        // The red band picks no theme bitmap, so it shows the packaged tool_cpu_red resource. The
        // other bands use their resource only if the theme bitmap is null.
        if (temp > CpuTemperatureThresholds.getDanger(context) && CpuTemperature.getInstance(context).hasValidReading()) {
            fallbackResId = R.drawable.tool_cpu_red;
            colorState = "red";
        } else if (temp > CpuTemperatureThresholds.getWarning(context) && CpuTemperature.getInstance(context).hasValidReading()) {
            iconBitmap = ((BitmapDrawable) themeData.cpuIcons.primary).getBitmap();
            fallbackResId = R.drawable.tool_cpu_yellow;
            colorState = "yellow";
        } else {
            iconBitmap = ((BitmapDrawable) themeData.cpuIcons.secondary).getBitmap();
            fallbackResId = R.drawable.tool_cpu_green;
        }
        // Stored for handleAction, whose click log reports it.
        SharedPrefUtils.putString("performance_shared_prefs", context, "sp_key_cpu_color_state", colorState);
        if (iconBitmap != null) {
            normalViews.setImageViewBitmap(R.id.tools_notification_normal_cpu_cooler_img, iconBitmap);
            compactViews.setImageViewBitmap(R.id.tools_notification_cpu_cooler_img, iconBitmap);
        } else {
            normalViews.setImageViewResource(R.id.tools_notification_normal_cpu_cooler_img, fallbackResId);
            compactViews.setImageViewResource(R.id.tools_notification_cpu_cooler_img, fallbackResId);
        }
        // Labels are set again on every update because each update starts from fresh layouts.
        normalViews.setTextColor(R.id.tools_notification_normal_cpu_cooler_label, themeData.textColor);
        normalViews.setTextViewText(R.id.tools_notification_normal_cpu_cooler_label,
                context.getString(R.string.cc_cpu_notify));
        compactViews.setTextColor(R.id.tools_notification_cpu_cooler_label, themeData.textColor);
        compactViews.setTextViewText(R.id.tools_notification_cpu_cooler_label,
                context.getString(R.string.cc_cpu_notify));
    }

    private void updateBatteryViews() {
        NotificationTheme themeData = NotificationThemeManager.getInstance().getTheme();
        Bitmap iconBitmap = null;
        int fallbackResId = 0;
        String colorState = "green";
        // A negative level reading is treated as 0 for both the band and the label.
        int level = Math.max(BatteryMonitor.getInstance().getLevel(), 0);
        // The bands use >=, so a level equal to a limit takes the better color. With a high limit
        // of 50 and a medium limit of 20, say, 50 is green, 35 is yellow and 19 is red. The green
        // band has no theme bitmap and shows tool_battery_green.
        if (level >= PerformanceConfig.getBatteryHighLevel()) {
            fallbackResId = R.drawable.tool_battery_green;
        } else if (level >= PerformanceConfig.getBatteryMediumLevel()) {
            iconBitmap = ((BitmapDrawable) themeData.batteryIcons.primary).getBitmap();
            fallbackResId = R.drawable.tool_battery_yellow;
            colorState = "yellow";
        } else {
            iconBitmap = ((BitmapDrawable) themeData.batteryIcons.secondary).getBitmap();
            fallbackResId = R.drawable.tool_battery_red;
            colorState = "red";
        }
        SharedPrefUtils.putString("performance_shared_prefs", context, "sp_key_battery_color_state", colorState);
        if (iconBitmap != null) {
            normalViews.setImageViewBitmap(R.id.tools_notification_normal_battery_img, iconBitmap);
            compactViews.setImageViewBitmap(R.id.tools_notification_battery_img, iconBitmap);
        } else {
            normalViews.setImageViewResource(R.id.tools_notification_normal_battery_img, fallbackResId);
            compactViews.setImageViewResource(R.id.tools_notification_battery_img, fallbackResId);
        }
        normalViews.setTextColor(R.id.tools_notification_normal_battery_label, themeData.textColor);
        // The label is the clamped level, so a level of 80 shows as "80%".
        normalViews.setTextViewText(R.id.tools_notification_normal_battery_label, level + "%");
        compactViews.setTextColor(R.id.tools_notification_battery_label, themeData.textColor);
        compactViews.setTextViewText(R.id.tools_notification_battery_label, level + "%");
    }

    private void updateCleanerViews() {
        NotificationTheme themeData = NotificationThemeManager.getInstance().getTheme();
        Bitmap iconBitmap = null;
        int fallbackResId = 0;
        String colorState = "green";
        // The junk size is compared as a float. At or above the warning size the tile is red with
        // the primary theme icon, and below it the tile is green with the secondary one. Both
        // bands pick a theme bitmap, so the packaged resource appears only when that bitmap is
        // null.
        if ((float) DeviceStats.getInstance().getJunkSize() >= PerformanceConfig.getJunkWarningSize()) {
            iconBitmap = ((BitmapDrawable) themeData.cleanerIcons.primary).getBitmap();
            fallbackResId = R.drawable.tool_cleaner_red;
            colorState = "red";
        } else {
            iconBitmap = ((BitmapDrawable) themeData.cleanerIcons.secondary).getBitmap();
            fallbackResId = R.drawable.tool_cleaner_green;
        }
        // Written on every paint, so the stored state follows the tile last painted.
        SharedPrefUtils.putString("performance_shared_prefs", context, "sp_key_cleaner_color_state", colorState);
        if (iconBitmap != null) {
            normalViews.setImageViewBitmap(R.id.tools_notification_normal_junk_clean_img, iconBitmap);
            compactViews.setImageViewBitmap(R.id.tools_notification_junk_clean_img, iconBitmap);
        } else {
            normalViews.setImageViewResource(R.id.tools_notification_normal_junk_clean_img, fallbackResId);
            compactViews.setImageViewResource(R.id.tools_notification_junk_clean_img, fallbackResId);
        }
        normalViews.setTextColor(R.id.tools_notification_normal_junk_clean_label, themeData.textColor);
        normalViews.setTextViewText(R.id.tools_notification_normal_junk_clean_label,
                context.getString(R.string.battery_cleaner));
        compactViews.setTextColor(R.id.tools_notification_junk_clean_label, themeData.textColor);
        compactViews.setTextViewText(R.id.tools_notification_junk_clean_label,
                context.getString(R.string.battery_cleaner));
    }

    private void updateBoostViews() {
        NotificationTheme themeData = NotificationThemeManager.getInstance().getTheme();
        // Memory above the danger percent is red, above the warning percent is yellow, and
        // anything else is green, all with strict tests. With limits of 70 and 85, say, 85 stays
        // yellow and 86 turns red. Red uses the packaged tool_boost_red, and the other bands use
        // the theme's boost icons.
        int memory = BoostHelper.getMemoryPercent();
        Bitmap iconBitmap = null;
        int fallbackResId = 0;
        String colorState = "green";
        if (memory > PerformanceConfig.getMemoryDangerPercent()) {
            fallbackResId = R.drawable.tool_boost_red;
            colorState = "red";
        } else if (memory > PerformanceConfig.getMemoryWarningPercent()) {
            iconBitmap = ((BitmapDrawable) themeData.boostIcons.primary).getBitmap();
            fallbackResId = R.drawable.tool_boost_yellow;
            colorState = "yellow";
        } else {
            iconBitmap = ((BitmapDrawable) themeData.boostIcons.secondary).getBitmap();
            fallbackResId = R.drawable.tool_boost_green;
        }
        // Read back by handleAction for the boost click log.
        SharedPrefUtils.putString("performance_shared_prefs", context, "sp_key_boost_color_state", colorState);
        if (iconBitmap != null) {
            normalViews.setImageViewBitmap(R.id.tools_notification_normal_booster_img, iconBitmap);
            compactViews.setImageViewBitmap(R.id.tools_notification_booster_img, iconBitmap);
        } else {
            normalViews.setImageViewResource(R.id.tools_notification_normal_booster_img, fallbackResId);
            compactViews.setImageViewResource(R.id.tools_notification_booster_img, fallbackResId);
        }
        normalViews.setTextColor(R.id.tools_notification_normal_booster_label, themeData.textColor);
        normalViews.setTextViewText(R.id.tools_notification_normal_booster_label,
                context.getString(R.string.switcher_clean_notify));
        compactViews.setTextColor(R.id.tools_notification_booster_label, themeData.textColor);
        compactViews.setTextViewText(R.id.tools_notification_booster_label,
                context.getString(R.string.switcher_clean_notify));
    }
}
