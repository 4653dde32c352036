package app.daemon;

import com.oppo.xallauncher.Launcher;

/**
 * An action run on the launcher.
 */
public interface LauncherAction {
    void execute(Launcher launcher);
}
