package app.daemon;

/**
 * The levels at which the battery, cleaner and boost tiles change colour.
 */
public class PerformanceConfig {
    /** Percent at or above which the battery tile is green. */
    public static int getBatteryHighLevel() {
        return 50;
    }

    /** Percent at or above which a battery below the high level is yellow, not red. */
    public static int getBatteryMediumLevel() {
        return 20;
    }

    /** Junk bytes from which the cleaner tile is red. */
    public static long getJunkWarningSize() {
        return 100L * 1024 * 1024;
    }

    /** Memory percent above which the boost tile is red. */
    public static int getMemoryDangerPercent() {
        return 80;
    }

    /** Memory percent above which the boost tile is yellow. */
    public static int getMemoryWarningPercent() {
        return 60;
    }
}
