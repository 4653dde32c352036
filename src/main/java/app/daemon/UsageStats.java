package app.daemon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The stored usage figures (prefs): use and live times per name and the screen-on duration, the
 * sets last moved out for a report, and the last report and screen-on times.
 */
public final class UsageStats {
    private UsageStats() {
    }

    private static SharedPreferences prefs() {
        return AppEnvironment.getContext().getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
    }

    /** Adds flushed figures to the stored ones. */
    static synchronized void store(Map<String, Long> useTimes, Map<String, Long> liveTimes, long screenOn) {
        SharedPreferences sp = prefs();
        sp.edit().putString("use", add(read(sp, "use"), useTimes))
                .putString("live", add(read(sp, "live"), liveTimes))
                .putLong("screen_on", sp.getLong("screen_on", 0) + screenOn)
                .apply();
    }

    public static synchronized long getLastUseReportTime() {
        return prefs().getLong("use_report_time", 0);
    }

    public static synchronized long getLastLiveReportTime() {
        return prefs().getLong("live_report_time", 0);
    }

    public static synchronized long getLastScreenOnTime() {
        return prefs().getLong("screen_on_time", 0);
    }

    /** Moves the stored use times out for getUseTimes() and stamps the report time. */
    public static synchronized void clearUseTimes() {
        moveOut("use", "use_report_time");
    }

    public static synchronized Map<String, Long> getUseTimes() {
        return read(prefs(), "use_out");
    }

    /** Moves the stored live times out for getLiveTimes() and stamps the report time. */
    public static synchronized void clearLiveTimes() {
        moveOut("live", "live_report_time");
    }

    /** The total and the per-name live times moved out last, null when there are none. */
    public static synchronized Pair<Long, HashMap<String, Long>> getLiveTimes() {
        HashMap<String, Long> times = read(prefs(), "live_out");
        if (times.isEmpty()) {
            return null;
        }
        long total = 0;
        for (long time : times.values()) {
            total += time;
        }
        return new Pair<>(total, times);
    }

    /** Moves the stored screen-on duration out for getScreenOnDuration() and stamps the screen-on time. */
    public static synchronized void startScreenOn() {
        SharedPreferences sp = prefs();
        sp.edit().putLong("screen_on_out", sp.getLong("screen_on", 0))
                .remove("screen_on")
                .putLong("screen_on_time", System.currentTimeMillis())
                .apply();
    }

    public static synchronized long getScreenOnDuration() {
        return prefs().getLong("screen_on_out", 0);
    }

    private static void moveOut(String key, String timeKey) {
        SharedPreferences sp = prefs();
        sp.edit().putString(key + "_out", sp.getString(key, "{}"))
                .remove(key)
                .putLong(timeKey, System.currentTimeMillis())
                .apply();
    }

    private static HashMap<String, Long> read(SharedPreferences sp, String key) {
        HashMap<String, Long> times = new HashMap<>();
        try {
            JSONObject json = new JSONObject(sp.getString(key, "{}"));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                times.put(name, json.getLong(name));
            }
        } catch (JSONException e) {
            // an unreadable set counts as empty
        }
        return times;
    }

    private static String add(HashMap<String, Long> stored, Map<String, Long> times) {
        for (Map.Entry<String, Long> time : times.entrySet()) {
            stored.merge(time.getKey(), time.getValue(), Long::sum);
        }
        return new JSONObject(stored).toString();
    }
}
