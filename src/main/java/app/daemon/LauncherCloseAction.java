/*
 * Closes the given launcher via setOpen(false, 0, null); a null launcher is ignored.
 */
package app.daemon;

import com.oppo.xallauncher.Launcher;

public class LauncherCloseAction implements LauncherAction {
    @Override
    public void execute(Launcher launcher) {
        if(launcher != null) {
            launcher.setOpen(false, 0, null);
        }
    }
}
