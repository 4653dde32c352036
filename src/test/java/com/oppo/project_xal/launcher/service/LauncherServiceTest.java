package com.oppo.project_xal.launcher.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.cpucool.ui.CpuTempDetectorActivity;
import com.oppo.project_xal.launcher.LauncherActivity;
import com.oppo.project_xal.launcher.performance.battery.BatteryOptimizationActivity;
import com.oppo.theme.launcher.reno.R;
import com.rubbish.clear.activity.RubbishScanningActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LauncherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private ServiceController<LauncherService> service;

    @Before
    public void start() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        battery(80);
        service = Robolectric.buildService(LauncherService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        idle(500);
    }

    @Test
    public void postsOngoingNotificationWithBothLayouts() {
        assertNotEquals(0, notificationManager().getNotification(100017).flags & android.app.Notification.FLAG_ONGOING_EVENT);
        assertEquals("Home", label(normal(), R.id.tools_notification_normal_wifi_label));
        assertEquals("Home", label(compact(), R.id.tools_notification_wifi_label));
        assertEquals("80%", label(compact(), R.id.tools_notification_battery_label));
        assertEquals(0xff1e88e5, icon(normal(), R.id.tools_notification_normal_wifi_img));
        assertEquals(0xff616161, icon(compact(), R.id.tools_notification_torch_img));
    }

    @Test
    public void wifiTileTogglesWifiAndRepaints() {
        click(normal(), R.id.tools_notification_normal_wifi_parent);
        assertFalse(wifi.isWifiEnabled());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(500);
        assertEquals("Wi-Fi", label(normal(), R.id.tools_notification_normal_wifi_label));
        assertEquals(0xff9e9e9e, icon(normal(), R.id.tools_notification_normal_wifi_img));
    }

    @Test
    public void torchTileTogglesTorchAndRepaints() {
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager camera = app.getSystemService(CameraManager.class);
        shadowOf(camera).addCamera("0", flash);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        click(compact(), R.id.tools_notification_torch);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        idle(500);
        assertEquals(0xfffff59d, icon(normal(), R.id.tools_notification_normal_torch));
        click(normal(), R.id.tools_notification_normal_torch_parent);
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }

    @Test
    public void boostTileStopsOtherApps() {
        processes("com.other.app", app.getPackageName());
        click(normal(), R.id.tools_notification_normal_booster);
        assertEquals("com.other.app", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    @Test
    public void toolTilesOpenTheirScreens() {
        int[] tiles = {R.id.tools_notification_normal_cpu_cooler_parent, R.id.tools_notification_junk_clean,
                R.id.tools_notification_normal_battery};
        Class<?>[] screens = {CpuTempDetectorActivity.class, RubbishScanningActivity.class,
                BatteryOptimizationActivity.class};
        String[] figures = {"42.0 °C", "0 B", "80%"};
        for (int i = 0; i < 3; i++) {
            click(i == 1 ? compact() : normal(), tiles[i]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            ViewGroup content = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started)
                    .setup().get().findViewById(android.R.id.content);
            assertTrue(((TextView) content.getChildAt(0)).getText().toString().endsWith(figures[i]));
        }
    }

    @Test
    public void batteryChangeRepaintsAfterDebounce() {
        battery(30);
        idle(300);
        battery(10);
        idle(499);
        assertEquals("80%", label(normal(), R.id.tools_notification_normal_battery_label));
        idle(1);
        assertEquals("10%", label(normal(), R.id.tools_notification_normal_battery_label));
    }

    @Test
    public void destroyRemovesNotificationAndStopsListening() {
        service.destroy();
        assertNull(notificationManager().getNotification(100017));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void unknownOperationDoesNothing() {
        processes("com.other.app");
        service.withIntent(new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                .putExtra("extra_tools_notify_operation", 99)).startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertTrue(wifi.isWifiEnabled());
    }

    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100).putExtra("temperature", 420));
    }

    private void processes(String... packages) {
        ActivityManager.RunningAppProcessInfo[] infos = new ActivityManager.RunningAppProcessInfo[packages.length];
        for (int i = 0; i < packages.length; i++) {
            infos[i] = new ActivityManager.RunningAppProcessInfo(packages[i], i + 1, new String[] {packages[i]});
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(infos));
    }

    private void click(View layout, int id) {
        layout.findViewById(id).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    private View normal() {
        return notificationManager().getNotification(100017).contentView.apply(app, new FrameLayout(app));
    }

    private View compact() {
        return notificationManager().getNotification(100017).bigContentView.apply(app, new FrameLayout(app));
    }

    private org.robolectric.shadows.ShadowNotificationManager notificationManager() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private static String label(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    private static int icon(View layout, int id) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) layout.findViewById(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
