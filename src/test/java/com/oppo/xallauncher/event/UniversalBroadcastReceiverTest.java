/*
 * Sends broadcasts to the application and checks what the universal receiver does with them.
 * send() broadcasts and drains the main looper, sent() finds outgoing broadcasts recorded by the
 * shadow application, and logged() searches ShadowLog by tag. Package events must reach the
 * monitor log, EventDispatcher listeners and LockManager. Referrer broadcasts may activate a
 * theme, push messages start a gateway service and are timed through PushTimer, and screen and
 * usage broadcasts update LockManager.
 */
package com.oppo.xallauncher.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.daemon.EventDispatcher;
import app.daemon.LockManager;
import app.daemon.PushTimer;

@RunWith(RobolectricTestRunner.class)
public class UniversalBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private Intent sent(String action) {
        // Returns the first broadcast with that action, or null, so a test can assert that an
        // action was never sent.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).findFirst().orElse(null);
    }

    private static boolean logged(String tag, String text) {
        // True when any message logged under the tag contains the text as a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.contains(text));
    }

    private void lock(String pkg) {
        // commit() writes synchronously, so the locked set is stored before the change broadcast
        // asks the receiver to reload it.
        app.getSharedPreferences("app_lock", 0).edit()
                .putStringSet("locked_packages", Set.of(pkg)).commit();
        send(new Intent("com.doit.aar.applock.ACTION_CHANGE_LOCK"));
    }

    @Test public void bootMarksSystemReady() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(UniversalBroadcastReceiver.isSystemReady());
        // The ready broadcast must be addressed to the application's own package.
        assertEquals(app.getPackageName(), sent("com.oppo.xallauncher.SYSTEM_READY").getPackage());
    }

    @Test public void packageEventsReachMonitorDispatcherAndLock() {
        List<String> seen = new ArrayList<>();
        EventDispatcher.Listener listener = new EventDispatcher.Listener() {
            @Override public void onPackageAdded(String p) { seen.add("+" + p); }
            @Override public void onPackageRemoved(String p) { seen.add("-" + p); }
        };
        // EventDispatcher.get() is shared, so the listener is removed again once the events have
        // been sent.
        EventDispatcher.get().addListener(listener);
        lock("com.a");
        Uri a = Uri.parse("package:com.a");

        send(new Intent(Intent.ACTION_PACKAGE_ADDED, a));
        // A replacing removal is treated as an update: the package stays locked and the listener
        // is not told.
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, a).putExtra(Intent.EXTRA_REPLACING, true));
        assertTrue(LockManager.isLocked("com.a"));
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, a));
        assertFalse(LockManager.isLocked("com.a"));
        EventDispatcher.get().removeListener(listener);

        // Only one removal is heard, from the final non-replacing broadcast.
        assertEquals(List.of("+com.a", "-com.a"), seen);
        assertTrue(logged("MonitorReceiver", Intent.ACTION_PACKAGE_ADDED + " com.a"));
        assertTrue(logged("MonitorReceiver", Intent.ACTION_PACKAGE_REMOVED + " com.a"));
    }

    @Test public void referrerActivatesTheme() {
        send(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "a=1&af_siteid=com.reno.theme.blue&b"));
        Intent activate = sent("theme_activate_launcher");
        assertEquals("com.reno.theme.blue", activate.getPackage());
        // The packagename extra carries the launcher's own package.
        assertEquals(app.getPackageName(), activate.getStringExtra("packagename"));
        assertTrue(logged("Analytics", "af_siteid=com.reno.theme.blue"));
    }

    @Test public void referrerAndPushRules() {
        Intent other = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "af_siteid=com.other.theme");
        send(other);
        // Neither a site id outside com.reno.theme. nor a value holding an extra '=' followed by
        // an empty second af_siteid leads to activation.
        send(new Intent(other).putExtra("referrer", "af_siteid=com.reno.theme.x=y&af_siteid="));
        assertNull(sent("theme_activate_launcher"));

        Intent good = new Intent(other).putExtra("referrer", "af_siteid=com.reno.theme.red");
        // Called directly on a new instance, not through a broadcast, the receiver stores the
        // referrer under GuardPlayReceiver but sends no activation.
        new UniversalBroadcastReceiver().onReceive(app, good);
        assertNull(sent("theme_activate_launcher"));
        assertEquals("af_siteid=com.reno.theme.red",
                app.getSharedPreferences("GuardPlayReceiver", 0).getString("referrer", null));

        // The timer started 15.5 s earlier yields no push_elapsed event, while one started 14 s
        // earlier does, so the cutoff lies between those two.
        PushTimer.getInstance().startTime = System.currentTimeMillis() - 15_500;
        send(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        assertFalse(logged("Analytics", "push_elapsed"));
        PushTimer.getInstance().startTime = System.currentTimeMillis() - 14_000;
        send(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        assertTrue(logged("Analytics", "push_elapsed"));
    }

    @Test public void pushStartsGatewayAndTimesIt() {
        // Started services are cleared so getNextStartedService returns the one this push starts.
        shadowOf(app).clearStartedServices();
        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hi"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.wasp.sdk.push.gcm.PushGatewayService", started.getComponent().getClassName());
        // The message extra of the push is forwarded to the gateway service.
        assertEquals("hi", started.getStringExtra("message"));
        assertTrue(logged("Analytics", "push_elapsed"));
    }

    @Test public void screenUsageAndLockActionsReachLockManager() {
        lock("com.b");
        LockManager.unlock("com.b");
        assertFalse(LockManager.isLocked("com.b"));
        // Screen off relocks a package that was unlocked and records the screen as off.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(LockManager.isLocked("com.b"));
        assertFalse(LockManager.isScreenOn());

        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(LockManager.isScreenOn());
        assertNull(app.getSharedPreferences("guide_prefs", 0).getString("guide_key", null));
        // The first screen-on leaves guide_key unset; only after LauncherActivity is disabled does
        // the next screen-on store an empty guide_key.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app,
                "com.oppo.project_xal.launcher.LauncherActivity"), COMPONENT_ENABLED_STATE_DISABLED, 0);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("", app.getSharedPreferences("guide_prefs", 0).getString("guide_key", null));

        send(new Intent("usagestats_activate"));
        assertTrue(LockManager.isUsageGranted());
    }
}
