/*
 * Turns a bitmask carried in a Bundle into usage bookkeeping on the host's UsageSession and into
 * delayed report tasks. dispatchEvent tests the bits in a fixed order, so a bundle with several
 * bits set runs their actions in that sequence: flush first, reset after any added times, and so
 * on. Bits 0x10 and 0x8 keep a per-name open count in activityCounts, and use times are reported
 * when every count is back to zero. The report methods run later through TaskScheduler.run(300L,
 * ...). They read persisted totals from UsageStats or AppPrefs, throttle to a 2-hour interval (1
 * second in test mode), and send events through EventSink.
 */
package app.daemon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AppUsageTracker {
    /**
     * Guards the check-then-put and decrement-then-scan sequences on activityCounts, which the
     * concurrent map alone would not make atomic.
     */
    private final Object lock = new Object();

    private AppContext host;

    /**
     * Entries are added on first open and never removed, so a name that was closed stays in the
     * map with count 0.
     */
    private Map<String, AtomicInteger> activityCounts;

    AppUsageTracker(AppContext host) {
        this.activityCounts = new ConcurrentHashMap<>();
        this.host = host;
    }

    void dispatchEvent(Bundle bundle) {
        UsageSession usage = host.getUsageSession();

        // each bit of the flags selects an action
        int flags = bundle.getInt("a_bg_cad_key", 0);
        // Flush is handled before every other bit, so data pending from earlier events is written
        // before this bundle's own actions run.
        if ((flags & 0x200) == 0x200) {
            usage.flush();
        }
        if ((flags & 0x1) == 0x1) {
            usage.markForeground();
        }
        if ((flags & 0x2) == 0x2) {
            usage.onStateChange(2);
        }
        // A process start reports its counters, forces the use-time and live-time checks, flushes
        // the session and then records a process_start event, in that order.
        if ((flags & 0x4) == 0x4) {
            reportProcessStart(bundle);
            reportUseTimes();
            reportLiveTime();
            usage.flush();
            ProcessEvents.record(
                    AppEnvironment.getContext(),
                    host.getSettings(),
                    "process_start");
        }
        if ((flags & 0x80) == 0x80) {
            reportUseTimes();
            reportLiveTime();
        }
        // Each feature-gated block re-reads its flag, so turning a flag off stops only the bits
        // that depend on it.
        if (AppEnvironment.isEnabled(FeatureFlag.ENABLE_TRACK_APP_USE_TIME)) {
            if ((flags & 0x10) == 0x10) {
                String name = bundle.getString("b_k_p_n");
                synchronized (lock) {
                    // Example: two 0x10 events for "A" leave A at 2; two later 0x8 events bring it
                    // to 0, and allCountsZero then triggers reportUseTimes.
                    if (activityCounts.containsKey(name)) {
                        activityCounts.get(name).incrementAndGet();
                    } else {
                        activityCounts.put(name, new AtomicInteger(1));
                    }
                }
            }
        }
        if (AppEnvironment.isEnabled(FeatureFlag.ENABLE_TRACK_APP_USE_TIME)) {
            if ((flags & 0x8) == 0x8) {
                String name = bundle.getString("b_k_p_n");
                synchronized (lock) {
                    // A close for a name never opened changes nothing, but the zero check still
                    // runs and can report if every other count is already 0 or the map is empty.
                    if (activityCounts.containsKey(name))
                        activityCounts.get(name).decrementAndGet();
                    if (allCountsZero(activityCounts)) {
                        reportUseTimes();
                    }
                }
            }
        }
        if (AppEnvironment.isEnabled(FeatureFlag.ENABLE_TRACK_APP_USE_TIME)) {
            if ((flags & 0x20) == 0x20) {
                String name = bundle.getString("b_k_p_n");
                long useTime = bundle.getLong("b_k_p_u_t");
                if (useTime <= 14400000L) { // more than 4 hours is ignored
                    usage.addUseTime(name, useTime);
                }
            }
        }
        if (AppEnvironment.isEnabled(FeatureFlag.ENABLE_TRACK_APP_LIVE_TIME)) {
            if ((flags & 0x100) == 0x100) {
                String name = bundle.getString("b_k_p_n");
                long startTime = bundle.getLong("b_k_s_t_p");
                long endTime = bundle.getLong("b_k_e_t_p");
                // A window whose end precedes its start gives a negative difference and passes
                // this check.
                if (endTime - startTime <= 14400000L) { // more than 4 hours is ignored
                    usage.addLiveTime(name, startTime, endTime);
                }
            }
        }
        if ((flags & 0x40) == 0x40) {
            usage.reset();
        }
        if ((flags & 0x400) == 0x400) {
            long duration = bundle.getLong("b_k_s_o_d_t");
            // Durations over 24 hours (86400000 ms) are dropped. If the last screen-on time is no
            // more than 2 hours old (1 second in test mode) and not in the future, the duration is
            // added to the session; otherwise it is reported at once.
            if (duration <= 86400000L) {
                long lastTime = UsageStats.getLastScreenOnTime();
                long screenInterval = host.getSettings().isTestMode() ? 1000 : 2 * 3600 * 1000;
                if (System.currentTimeMillis() - lastTime < screenInterval && System.currentTimeMillis() - lastTime >= 0) {
                    usage.addScreenOnTime(duration);
                } else {
                    reportScreenOnTime(duration);
                }
            }
        }
        if ((flags & 0x100000) == 0x100000) {
            ProcessEvents.record(
                    AppEnvironment.getContext(),
                    host.getSettings(),
                    "app_background");
        }
        if ((flags & 0x200000) == 0x200000) {
            ProcessEvents.record(
                    AppEnvironment.getContext(),
                    host.getSettings(),
                    "app_foreground");
        }
        // Launch events from this bit pass the fixed source value "2" to the session.
        if ((flags & 0x800) == 0x800) {
            usage.onLaunch("2");
        }
    }

    /**
     * Increments a persisted total counter and a per-process counter keyed by the bundle's process
     * name, then optionally reports both counts with the name. The event is sent only when both
     * inner-event flags are enabled.
     */
    private void reportProcessStart(final Bundle startBundle) {
        TaskScheduler.run(300L, new TaskContinuation<Void, Void>() {
            @Override
            public Void then(TaskSource<Void> source) throws Exception {
                SharedPreferences sp = AppPrefs.get();
                SharedPreferences.Editor editor = sp.edit();
                int all_process_count_l = sp.getInt("c_s_a", 0);
                all_process_count_l++;
                editor.putInt("c_s_a", all_process_count_l);
                String pro_name_l = startBundle.getString("pro_s_n", "");
                int all_pro_count_l = sp.getInt(pro_name_l, 0);
                all_pro_count_l++;
                editor.putInt(pro_name_l, all_pro_count_l);
                // apply() writes the incremented counters asynchronously.
                editor.apply();
                if (AppEnvironment.isEnabled(FeatureFlag.ENABLE_UPLOAD_INNER_EVENT) &&
                        AppEnvironment.isEnabled(FeatureFlag.ENABLE_PROCESS_START_INNER_DOT)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("all_process_count_l", all_process_count_l);
                    bundle.putInt("current_process_count_l", all_pro_count_l);
                    bundle.putString("name_s", pro_name_l);
                    EventSink.get().getChannel().getTracker().report(67252085, bundle);
                    EventLogger.log("xal_fb_67252085", bundle);
                }
                return null;
            }
        });
    }

    /**
     * Reports only after the interval has passed with use-time tracking enabled, or whenever the
     * stored report time lies in the future; that case reports even with the feature off. The
     * "app_visible" entry goes out as its own event, sent on the background channel in test mode.
     * Every other positive entry is sent with its name.
     */
    private void reportUseTimes() {
        TaskScheduler.run(300L, new TaskContinuation<Void, Void>() {
            @Override
            public Void then(TaskSource<Void> source) throws Exception {
                long lastReportTime = UsageStats.getLastUseReportTime();
                long reportInterval = host.getSettings().isTestMode() ? 1000 : 120 * 60 * 1000; // 2 hour
                if ((AppEnvironment.isEnabled(FeatureFlag.ENABLE_TRACK_APP_USE_TIME)
                        && (System.currentTimeMillis() - lastReportTime >= reportInterval))
                        || System.currentTimeMillis() - lastReportTime < 0) {
                    UsageStats.clearUseTimes();
                    Map<String, Long> times = UsageStats.getUseTimes();
                    for (Map.Entry<String, Long> time : times.entrySet()) {
                        if ("app_visible".equals(time.getKey())) {
                            if (time.getValue() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("duration_l", time.getValue());
                                if (host.getSettings().isTestMode()) {
                                    EventSink.get().getChannel().getBackground().report(67293045, bundle);
                                } else {
                                    EventSink.get().report(67293045, bundle);
                                }
                            }
                        } else {
                            if (time.getValue() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", time.getKey());
                                bundle.putLong("duration_l", time.getValue());
                                EventSink.get().report(67279221, bundle);
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * An empty map counts as all zero. Note that this locks on the tracker itself, while callers
     * already hold lock.
     */
    private boolean allCountsZero(Map<String, AtomicInteger> counts) {
        synchronized (this) {
            if (counts.isEmpty()) {
                return true;
            }

            for (String key : counts.keySet()) {
                if (counts.get(key).get() != 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Uses <= 0 for the clock check, so an elapsed time of exactly zero also reports. Returns
     * early when there is no data or the total is 0. Example: total 900 with map {x=500} sends
     * x_l=500 and live_time_l=900 in one event.
     */
    private void reportLiveTime() {
        TaskScheduler.run(300L, new TaskContinuation<Void, Void>() {
            @Override
            public Void then(TaskSource<Void> source) throws Exception {
                long lastReportTime = UsageStats.getLastLiveReportTime();
                long reportInterval = host.getSettings().isTestMode() ? 1000 : 120 * 60 * 1000; // 2 hour
                if ((AppEnvironment.isEnabled(FeatureFlag.ENABLE_TRACK_APP_LIVE_TIME)
                        && (System.currentTimeMillis() - lastReportTime >= reportInterval)) || System.currentTimeMillis() - lastReportTime <= 0) {
                    UsageStats.clearLiveTimes();
                    Bundle bundle = new Bundle();
                    Pair<Long, HashMap<String, Long>> pair = UsageStats.getLiveTimes();
                    if (null == pair) {
                        return null;
                    }
                    long currentTotalTime = pair.first;
                    HashMap<String, Long> idTimeMap = pair.second;
                    if (currentTotalTime == 0 || idTimeMap == null || idTimeMap.size() == 0) {
                        return null;
                    }

                    Iterator<Map.Entry<String, Long>> iterator = idTimeMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Long> entry = iterator.next();
                        // Each per-name value is stored under its name with an "_l" suffix
                        // appended.
                        bundle.putLong(entry.getKey() + "_l", entry.getValue());
                    }
                    bundle.putLong("live_time_l", currentTotalTime);
                    EventSink.get().report(67292789, bundle);
                }
                return null;
            }
        });
    }


    /**
     * Sends the passed duration plus the duration read from UsageStats as one screen-on total.
     * This runs only when screen-on tracking is enabled, and it calls startScreenOn before reading
     * the stored duration.
     */
    private void reportScreenOnTime(final long current) {
        TaskScheduler.run(300L, new TaskContinuation<Void, Void>() {
            @Override
            public Void then(TaskSource<Void> source) throws Exception {
                if (AppEnvironment.isEnabled(FeatureFlag.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                    UsageStats.startScreenOn();
                    long duration = UsageStats.getScreenOnDuration();
                    Bundle bundle = new Bundle();
                    bundle.putLong("screen_on_time_l", current + duration);
                    EventSink.get().report(67289461, bundle);
                    EventLogger.log("xal_fb_67289461", bundle);
                }
                return null;
            }
        });

    }
}
