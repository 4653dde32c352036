/*
 * Holds one process-wide AppState, created with the class, whose only content is a
 * DeepShortcutManager shared by every caller of getInstance.
 */
package app.daemon;

/**
 * The launcher's shared state.
 */
public class AppState {
    private static final AppState INSTANCE = new AppState();
    private final DeepShortcutManager shortcutManager = new DeepShortcutManager();

    public static AppState getInstance() {
        return INSTANCE;
    }

    public DeepShortcutManager getShortcutManager() {
        return shortcutManager;
    }
}
