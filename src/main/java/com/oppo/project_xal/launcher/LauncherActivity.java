package com.oppo.project_xal.launcher;

import com.oppo.xallauncher.Launcher;

/**
 * The launcher's entry activity (MAIN/LAUNCHER and HOME).
 */
public class LauncherActivity extends Launcher {
}
