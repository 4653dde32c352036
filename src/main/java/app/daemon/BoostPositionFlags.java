package app.daemon;

/**
 * Where a boost was started from.
 */
public class BoostPositionFlags {
    public static final int SCENE = 1;
    public static final int TOOLS = 2;
}
