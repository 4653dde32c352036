/*
 * Opens the given launcher via setOpen(true, 0, null); a null launcher is ignored.
 */
package app.daemon;

import com.oppo.xallauncher.Launcher;

public class LauncherOpenAction implements LauncherAction {
    @Override
    public void execute(Launcher launcher) {
        if(launcher != null) {
            launcher.setOpen(true, 0, null);
        }
    }
}
