/*
 * Tests the usage tracking reached through AppContext.dispatch: each test hands in Bundles whose
 * "a_bg_cad_key" int carries flag bits, waits with await, and then checks AppPrefs counters and
 * the lines logged under the "Analytics" tag. The @Before step marks the app debuggable, drains
 * the tasks left by the application's own start, then clears the log and both preference stores,
 * so each test sees only its own sends. The static await and logged helpers are public because
 * LauncherApplicationTest reuses them.
 */
package app.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.oppo.project_xal.launcher.service.LauncherService;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AppUsageTrackerTest {
    private static final String NAME = "b_k_p_n";
    private static final String USE = "b_k_p_u_t";
    private static final String SCREEN = "b_k_s_o_d_t";

    @Before
    public void testMode() throws Exception {
        // Uses |= so FLAG_DEBUGGABLE is added without clearing the application's other flags.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Each test starts after the application's own process start, with what it left cleared.
        await();
        ShadowLog.clear();
        // commit writes synchronously, so the stores are empty before the test's first send.
        AppPrefs.get().edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("usage_stats", 0).edit().clear().commit();
    }

    /** Hands a usage bundle in as LauncherService does: flags, then key/value pairs. */
    private static void send(int flags, Object... extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("a_bg_cad_key", flags);
        // Walks extras two at a time as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            // Long values go in with putLong and everything else is cast to String, so an int such
            // as 3000 without its L would throw ClassCastException.
            if (extras[i + 1] instanceof Long) {
                bundle.putLong((String) extras[i], (Long) extras[i + 1]);
            } else {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        AppContext.getInstance().dispatch(bundle);
    }

    /** Waits until the tasks scheduled so far have run (one thread, in order of due time). */
    public static void await() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Queues a marker task 300 ms ahead; since tasks run on one thread in due-time order, once
        // it runs every task due earlier has finished.
        TaskScheduler.run(300L, source -> {
            done.countDown();
            return null;
        });
        // Fails the test instead of hanging if the marker has not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    public static boolean logged(String... parts) {
        // True only when a single log line contains every part; parts spread over different lines
        // do not count.
        return ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(item -> Arrays.stream(parts).allMatch(item.msg::contains));
    }

    @Test
    public void processStartIsCountedLoggedAndFlushedBeforeItsReports() throws Exception {
        // Stores a use time of 3000 for "a" before the service starts, so the last assertion can
        // check it is reported after the start is handled.
        send(0x20, NAME, "a", USE, 3000L);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LauncherService.class)
                .putExtra("a_bg_cad_key", 0x4).putExtra("pro_s_n", "main");
        ServiceController<LauncherService> service = Robolectric.buildService(LauncherService.class, start);
        // One create and two start commands with the same intent bring both the total and the
        // "main" counter to 2.
        service.create().startCommand(0, 1).startCommand(0, 2);
        await();
        SharedPreferences prefs = AppPrefs.get();
        assertEquals(2, prefs.getInt("c_s_a", 0));
        assertEquals(2, prefs.getInt("main", 0));
        assertTrue(logged("process_start"));
        assertTrue(logged("67252085", "all_process_count_l=2", "current_process_count_l=2", "name_s=main"));
        assertTrue(logged("xal_fb_67252085"));
        assertTrue(logged("67279221", "name_s=a", "duration_l=3000"));
    }

    @Test
    public void useTimesWaitTillEveryOpenCountIsBackToZero() throws Exception {
        send(0x20, NAME, "a", USE, 5000L);
        send(0x200);
        send(0x10, NAME, "a");
        send(0x10, NAME, "a");
        send(0x10, NAME, "b");
        // Two 0x10 sends for "a" need two 0x8 sends for "a" before the held report is logged; the
        // 0x8 sends for "b" and "unknown" do not release it.
        send(0x8, NAME, "a");
        send(0x8, NAME, "b");
        send(0x8, NAME, "unknown");
        await();
        assertFalse(logged("67279221"));
        send(0x8, NAME, "a");
        await();
        assertTrue(logged("67279221", "name_s=a", "duration_l=5000"));

        ShadowLog.clear();
        // A third 0x8 for "a" takes its count below zero, which holds the report even after the
        // 1100 ms wait, until the 0x80 send.
        send(0x8, NAME, "a");
        send(0x20, NAME, "a", USE, 7L);
        send(0x200);
        // Waits 1100 ms of wall-clock time, not shadow-clock time, so the next report is no longer
        // inside the interval since the last one.
        Thread.sleep(1100);
        send(0x8, NAME, "unknown");
        await();
        assertFalse("a count below zero holds the report", logged("67279221"));
        send(0x80);
        await();
        assertTrue(logged("67279221", "duration_l=7"));
    }

    @Test
    public void reportsCarryWhatWasStoredSinceTheLastOneAtMostOncePerInterval() throws Exception {
        send(0x20, NAME, "a", USE, 1000L);
        send(0x20, NAME, "zero", USE, 0L);
        send(0x20, NAME, "negative", USE, -5L);
        send(0x100, NAME, "m", "b_k_s_t_p", 0L, "b_k_e_t_p", 3000L);
        // For "n" the start 30 comes after the end 20, giving n_l=-10; live_time_l is their sum,
        // 3000 + (-10) = 2990.
        send(0x100, NAME, "n", "b_k_s_t_p", 30L, "b_k_e_t_p", 20L);
        send(0x280);
        await();
        assertTrue(logged("67279221", "name_s=a", "duration_l=1000"));
        assertFalse(logged("name_s=zero"));
        assertFalse(logged("name_s=negative"));
        assertTrue(logged("67292789", "m_l=3000", "n_l=-10", "live_time_l=2990"));

        ShadowLog.clear();
        send(0x20, NAME, "a", USE, 7L);
        // Sent inside the interval of the report just logged, so nothing is logged until the sleep
        // has passed and 0x80 is sent.
        send(0x280);
        await();
        assertFalse(logged("67279221"));
        Thread.sleep(1100);
        send(0x80);
        await();
        assertTrue(logged("67279221", "name_s=a", "duration_l=7"));
        // No 0x100 entries were sent since the first report, so the second report has no such
        // line.
        assertFalse(logged("67292789"));
    }

    @Test
    public void timeInFrontIsReportedAsAppVisible() throws Exception {
        send(0x1);
        // The shadow clock moves five seconds between the 0x1 and 0x2 sends, which must come out
        // as duration_l=5000.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        send(0x2);
        send(0x280);
        await();
        assertTrue(logged("67293045", "duration_l=5000"));
    }

    @Test
    public void screenOnTimeIsAddedWithinTheIntervalElseReportedWithTheStoredTime() throws Exception {
        // The first 600000 is logged at once; the next 1200000 is held inside the interval, and
        // after the sleep the next 600000 is added to it, giving 1800000 under the xal_fb_ prefix.
        send(0x400, SCREEN, 600000L);
        await();
        assertTrue(logged("67289461", "screen_on_time_l=600000"));
        ShadowLog.clear();
        send(0x400, SCREEN, 1200000L);
        send(0x200);
        await();
        assertFalse(logged("67289461"));
        Thread.sleep(1100);
        send(0x400, SCREEN, 600000L);
        await();
        assertTrue(logged("xal_fb_67289461", "screen_on_time_l=1800000"));
    }

    @Test
    public void timesOverTheirBoundsAreDropped() throws Exception {
        // Use and 0x100 times are kept up to 14400000 inclusive: "ok" spans 14400001 - 1 =
        // 14400000 and is kept, "over" spans 14400001 - 0 and is dropped; screen time is kept up
        // to 86400000, so 86400001 is dropped.
        send(0x20, NAME, "ok", USE, 14400000L);
        send(0x20, NAME, "over", USE, 14400001L);
        send(0x100, NAME, "ok", "b_k_s_t_p", 1L, "b_k_e_t_p", 14400001L);
        send(0x100, NAME, "over", "b_k_s_t_p", 0L, "b_k_e_t_p", 14400001L);
        send(0x400, SCREEN, 86400001L);
        send(0x280);
        await();
        assertTrue(logged("name_s=ok", "duration_l=14400000"));
        assertTrue(logged("67292789", "ok_l=14400000"));
        assertFalse(logged("over"));
        assertFalse(logged("67289461"));
        send(0x400, SCREEN, 86400000L);
        await();
        assertTrue(logged("67289461", "screen_on_time_l=86400000"));
    }

    @Test
    public void flushComesFirstAndResetLast() throws Exception {
        // Each bundle combines several bits (0x60 = 0x40|0x20, 0x2a0 = 0x200|0x80|0x20), and the
        // test expects no use report from them, which depends on the order in which the tracker
        // applies the bits.
        send(0x60, NAME, "a", USE, 2000L);
        send(0x2a0, NAME, "a", USE, 1000L);
        await();
        assertFalse(logged("67279221"));
    }

    @Test
    public void backgroundForegroundAndLaunchAreLogged() {
        send(0x100000);
        send(0x200000);
        send(0x800);
        assertTrue(logged("app_background"));
        assertTrue(logged("app_foreground"));
        assertTrue(logged("app_launch", "source_s=2"));
    }
}
