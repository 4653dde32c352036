/*
 * Checks that starting, backgrounding and foregrounding LauncherActivity reach the usage tracker.
 * After the activity is set up, paused, stopped and restarted, the AppPrefs counters show one
 * start for this process, the three events are logged, and after a 0x200 bundle is dispatched the
 * stored "use" JSON shows at least the five seconds the activity spent in front. It reuses
 * AppUsageTrackerTest's await and logged helpers.
 */
package com.oppo.project_xal.launcher.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import app.daemon.*;
import com.oppo.project_xal.launcher.LauncherActivity;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {
    /** Lets the usage tasks of earlier tests' applications run before this one starts. */
    @BeforeClass
    public static void drain() throws Exception {
        AppUsageTrackerTest.await();
    }

    @Test
    public void handsItsStartAndTimeInFrontToTheUsageTracker() throws Exception {
        var home = Robolectric.buildActivity(LauncherActivity.class).setup();
        // These five shadow-clock seconds between setup and pause are what app_visible must cover.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        home.pause().stop();
        home.start();
        AppUsageTrackerTest.await();
        assertEquals(1, AppPrefs.get().getInt("c_s_a", 0));
        // The per-process counter is keyed by the running process's name.
        assertEquals(1, AppPrefs.get().getInt(Application.getProcessName(), 0));
        for (String event : new String[] {"process_start", "app_background", "app_foreground"}) {
            assertTrue(AppUsageTrackerTest.logged(event));
        }
        Bundle flush = new Bundle();
        flush.putInt("a_bg_cad_key", 0x200);
        AppContext.getInstance().dispatch(flush);
        // Read right after dispatch without await, so the 0x200 bundle must write the JSON
        // synchronously; the stored text is the failure message if the check fails.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("usage_stats", 0).getString("use", "");
        assertTrue(stored, new JSONObject(stored).getLong("app_visible") >= 5000);
    }
}
