/*
 * Keeps one static reference to the running Launcher. getLauncher returns null until setLauncher
 * is called, and again after setLauncher(null).
 */
package app.daemon;

import com.oppo.xallauncher.Launcher;

/**
 * The running Launcher, set and cleared by Launcher itself.
 */
public class LauncherHolder {
    private static final LauncherHolder INSTANCE = new LauncherHolder();
    private Launcher launcher;

    public static LauncherHolder getInstance() {
        return INSTANCE;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }
}
