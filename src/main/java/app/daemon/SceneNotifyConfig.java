package app.daemon;

/**
 * When the scene boost notice may be shown.
 */
public class SceneNotifyConfig {
    public static boolean isEnabled() {
        return true;
    }

    /** Milliseconds from the first check to the first notice. */
    public static long getFirstDelay() {
        return 60 * 60 * 1000L;
    }

    /** Milliseconds between two notices. */
    public static long getInterval() {
        return 4 * 60 * 60 * 1000L;
    }

    /** The fraction of memory in use from which a notice is shown. */
    public static float getMemoryThreshold() {
        return 0.7f;
    }
}
