/*
 * Tests LauncherService's ongoing tools notification and its scene notice. Each test starts from
 * Wi-Fi connected to "Home", battery at 80% and 42.0 °C, two running processes, and a service
 * built from the start the application requested, then lets 500 ms of main-looper time pass. Tiles
 * are checked by inflating the notification's contentView (normal) and bigContentView (compact)
 * and reading label text and each icon's centre pixel; a click fires the tile's intent and then
 * hands the next started service intent back to the service. Colour thresholds, repaint debouncing
 * and the notice's delay, permission and memory conditions are checked through preferences and
 * notification ids.
 */
package com.oppo.project_xal.launcher.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.*;
import android.net.wifi.*;
import android.os.Looper;
import android.os.Parcel;
import android.view.*;
import android.widget.*;

import com.lib.cpucool.ui.CpuTempDetectorActivity;
import com.oppo.project_xal.launcher.LauncherActivity;
import com.oppo.project_xal.launcher.performance.battery.BatteryOptimizationActivity;
import com.oppo.theme.launcher.reno.R;
import com.rubbish.clear.activity.RubbishScanningActivity;

import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LauncherServiceTest {
    static final String SCENE_KEY = "key_last_notify_scene_load_ad_time";
    static final long HOUR = 3_600_000;
    /**
     * Opaque ARGB values an icon's centre pixel must show for each colour state.
     */
    static final int GREEN = 0xff43a047, YELLOW = 0xfffdd835, RED = 0xffe53935;
    final Application app = RuntimeEnvironment.getApplication();
    final WifiManager wifi = app.getSystemService(WifiManager.class);
    final ActivityManager am = app.getSystemService(ActivityManager.class);
    ServiceController<LauncherService> service;

    @Before
    public void start() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        battery(80, 420);
        shadowOf(am).setProcesses(Arrays.asList(process("com.other.app"), process(app.getPackageName())));
        // Built from the service start the application requested at launch, so the service
        // receives that same intent.
        service = Robolectric.buildService(LauncherService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        idle(500);
    }

    @Test
    public void postsOngoingNotificationWithBothLayouts() {
        // 100017 is the id the tools notification is posted under; FLAG_ONGOING_EVENT keeps it
        // from being swiped away.
        assertNotEquals(0, shadowOf(nm()).getNotification(100017).flags & Notification.FLAG_ONGOING_EVENT);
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
        // Sends the state-change broadcast the service listens for, then lets the 500 ms repaint
        // delay pass before reading the tile.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(500);
        assertEquals("Wi-Fi", label(normal(), R.id.tools_notification_normal_wifi_label));
        assertEquals(0xff9e9e9e, icon(normal(), R.id.tools_notification_normal_wifi_img));
    }

    @Test
    public void torchTileTogglesTorchAndRepaints() {
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Registers camera "0" with a flash so the torch tile has a device to switch.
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
        click(normal(), R.id.tools_notification_normal_booster);
        // The package killed is the other app's, not the app's own package listed in start().
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void toolTilesOpenTheirScreens() {
        int[] tiles = {R.id.tools_notification_normal_cpu_cooler_parent, R.id.tools_notification_junk_clean,
                R.id.tools_notification_normal_battery};
        Class<?>[] screens = {CpuTempDetectorActivity.class, RubbishScanningActivity.class,
                BatteryOptimizationActivity.class};
        // Each opened screen's first content child must end with the figure set up in start(): 420
        // tenths reads 42.0 °C, an empty cache 0 B, and the battery 80%.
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
    public void batteryChangeRepaintsOnce500msAfterTheLast() {
        // Two changes 300 ms apart: the label is still 80% 499 ms after the second and turns 10%
        // at 500, so each change restarts the 500 ms wait and 30% is never painted.
        battery(30, 420);
        idle(300);
        battery(10, 420);
        idle(499);
        assertEquals("80%", label(normal(), R.id.tools_notification_normal_battery_label));
        idle(1);
        assertEquals("10%", label(normal(), R.id.tools_notification_normal_battery_label));
        // Measured as the parceled size of contentView, so any actions a repaint added to the
        // posted views would show as growth.
        int size = size();
        battery(10, 420);
        idle(500);
        assertEquals("a repaint does not add to the posted views", size, size());
    }

    @Test
    public void destroyRemovesNotificationAndStopsListening() {
        service.destroy();
        assertNull(shadowOf(nm()).getNotification(100017));
        // Destroy must unregister both the Wi-Fi and the battery receivers.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void unknownOperationDoesNothing() {
        // 99 is not an operation any tile sends, so nothing may start, be killed or be toggled.
        service.withIntent(new Intent("com.oppo.theme.launcher.reno.ACTION_TOOLS_NOTIFICATION")
                .putExtra("extra_tools_notify_operation", 99)).startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(am).getBackgroundPackage());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void tilesColourAtThresholdEdges() throws Exception {
        // Battery: 50 and above is green, 20 to 49 yellow, below 20 red.
        int[][] battery = {{80, GREEN}, {50, GREEN}, {49, YELLOW}, {30, YELLOW}, {20, YELLOW}, {19, RED}, {10, RED}};
        for (int[] c : battery) {
            battery(c[0], 420);
            idle(500);
            assertColour("battery", R.id.tools_notification_normal_battery_img, c[1]);
        }
        // Temperature in tenths of a degree: 451 and above is red, 401 to 450 yellow, 400 and
        // below green; each step is followed by refresh().
        int[][] temperature = {{451, RED}, {450, YELLOW}, {401, YELLOW}, {400, GREEN}};
        for (int[] c : temperature) {
            battery(80, c[0]);
            refresh();
            assertColour("cpu", R.id.tools_notification_normal_cpu_cooler_img, c[1]);
        }
        // Memory in use of 2000: 81.5 % is red, 80.5 and 61.5 % yellow, 60.5 % green.
        int[][] used = {{1630, RED}, {1610, YELLOW}, {1230, YELLOW}, {1210, GREEN}};
        for (int[] c : used) {
            memory(c[0]);
            refresh();
            assertColour("boost", R.id.tools_notification_normal_booster_img, c[1]);
        }
        // Junk: a 100 MiB file in the cache directory is red, 99 MiB green; the same file is
        // resized for each step.
        long[][] junk = {{100L << 20, RED}, {99L << 20, GREEN}};
        for (long[] c : junk) {
            try (RandomAccessFile file = new RandomAccessFile(app.getCacheDir() + "/junk", "rw")) {
                file.setLength(c[0]);
            }
            refresh();
            assertColour("cleaner", R.id.tools_notification_normal_junk_clean_img, (int) c[1]);
        }
    }

    @Test
    public void sceneNoticeAfterFirstDelayBoosts() throws Exception {
        memory(1800);
        long stored = scene().getLong(SCENE_KEY, 0);
        // By the time start() returns the service has stored a time three hours back, within 5 s.
        assertEquals(System.currentTimeMillis() - 3 * HOUR, stored, 5000);
        // Moving it one more hour back makes it four hours old, so the next start command posts
        // notice 359.
        scene().edit().putLong(SCENE_KEY, stored - HOUR).commit();
        service.withIntent(new Intent()).startCommand(0, 2);
        // Firing the notice's first action starts the service with its intent, which is then
        // handed to startCommand to run the boost.
        shadowOf(nm()).getNotification(359).actions[0].actionIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void sceneNoticeWaitsForDelayPolicyAndMemory() {
        memory(1400);
        long due = System.currentTimeMillis() - 4 * HOUR;
        // Only the last pass meets every condition: the first is 10 s short of due, the second has
        // notifications disabled, and the third uses 1390 of 2000 (69.5%) instead of 1400 (70%).
        long[] stored = {due + 10_000, due, due, due};
        for (int i = 0; i < 4; i++) {
            shadowOf(nm()).setNotificationsEnabled(i != 1);
            memory(i == 2 ? 1390 : 1400);
            scene().edit().putLong(SCENE_KEY, stored[i]).commit();
            service.withIntent(new Intent()).startCommand(0, 2);
            assertEquals(i == 3, shadowOf(nm()).getNotification(359) != null);
            // The stored time is rewritten only on the pass that posts the notice.
            assertEquals(i == 3, scene().getLong(SCENE_KEY, 0) != stored[i]);
        }
    }

    private SharedPreferences scene() {
        return app.getSharedPreferences("clean_scene_sp", 0);
    }

    private void assertColour(String tile, int id, int colour) {
        assertEquals(tile, colour, icon(normal(), id));
        // The colour state is also stored as text under sp_key_<tile>_color_state in
        // performance_shared_prefs.
        assertEquals(colour == GREEN ? "green" : colour == RED ? "red" : "yellow", app.getSharedPreferences(
                "performance_shared_prefs", 0).getString("sp_key_" + tile + "_color_state", null));
    }

    private void refresh() {
        service.withIntent(new Intent("action.float.boost.toast")).startCommand(0, 1);
        idle(500);
    }

    private void battery(int level, int tenthsDegree) {
        // Sticky, so receivers registered later still get the last level and temperature; a scale
        // of 100 makes the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100).putExtra("temperature", tenthsDegree));
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg) {
        return new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
    }

    private void memory(long used) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Total fixed at 2000, so each unit used is 0.05%, and 1630 used is 81.5%.
        info.totalMem = 2000;
        info.availMem = 2000 - used;
        shadowOf(am).setMemoryInfo(info);
    }

    private void click(View layout, int id) {
        layout.findViewById(id).performClick();
        // The click starts the service through the tile's intent; this hands that recorded intent
        // to the running service, as the platform would.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    private NotificationManager nm() {
        return app.getSystemService(NotificationManager.class);
    }

    private int size() {
        Parcel parcel = Parcel.obtain();
        shadowOf(nm()).getNotification(100017).contentView.writeToParcel(parcel, 0);
        return parcel.dataSize();
    }

    private View normal() {
        // Applies the RemoteViews into a fresh parent on each call, so the views reflect the
        // notification as currently posted.
        return shadowOf(nm()).getNotification(100017).contentView.apply(app, new FrameLayout(app));
    }

    private View compact() {
        return shadowOf(nm()).getNotification(100017).bigContentView.apply(app, new FrameLayout(app));
    }

    private static String label(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    private static int icon(View layout, int id) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) layout.findViewById(id)).getDrawable()).getBitmap();
        // Reads the centre pixel so an icon's tint is compared as one ARGB value.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms of shadow time, moving the clock forward by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
