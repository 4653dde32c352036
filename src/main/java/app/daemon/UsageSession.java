package app.daemon;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The usage figures of this process not yet written to UsageStats, and when the app came to the
 * front.
 */
public class UsageSession {
    private final Map<String, Long> useTimes = new HashMap<>();
    private final Map<String, Long> liveTimes = new HashMap<>();
    private long screenOnTime;
    private long foregroundSince = -1;

    public void markForeground() {
        foregroundSince = SystemClock.elapsedRealtime();
    }

    /** State 2 (the app went to the back) adds the time since markForeground() as "app_visible". */
    public void onStateChange(int state) {
        if (state == 2 && foregroundSince >= 0) {
            addUseTime("app_visible", SystemClock.elapsedRealtime() - foregroundSince);
            foregroundSince = -1;
        }
    }

    public void addUseTime(String name, long time) {
        useTimes.merge(String.valueOf(name), time, Long::sum);
    }

    public void addLiveTime(String name, long startTime, long endTime) {
        liveTimes.merge(String.valueOf(name), endTime - startTime, Long::sum);
    }

    public void addScreenOnTime(long duration) {
        screenOnTime += duration;
    }

    /** Writes the pending figures to UsageStats. */
    public void flush() {
        UsageStats.store(useTimes, liveTimes, screenOnTime);
        reset();
    }

    /** Drops the pending figures. */
    public void reset() {
        useTimes.clear();
        liveTimes.clear();
        screenOnTime = 0;
    }

    public void onLaunch(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source_s", source);
        EventLogger.log("app_launch", bundle);
    }
}
