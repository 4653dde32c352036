package app.daemon;

/**
 * When the app process started, for timing the pushes that wake it.
 */
public class PushTimer {
    private static final PushTimer INSTANCE = new PushTimer();
    public long startTime;

    public static PushTimer getInstance() {
        return INSTANCE;
    }

    /** Called once as the process starts. */
    public void start() {
        startTime = System.currentTimeMillis();
    }
}
