package app.daemon;

/**
 * Where the cleaner was opened from.
 */
public class CleanSource {
    public static final int NOTIFICATION = 1;
}
