package com.oppo.xallauncher;

import android.content.Intent;
import android.net.Uri;

import app.daemon.ItemInfo;

/**
 * Uninstalls an item's app.
 */
public class UninstallDropTarget {
    /** Opens the system's uninstall screen for the item's package. */
    public static void startUninstall(Launcher launcher, ItemInfo item) {
        String packageName = item.getTargetComponent().getPackageName();
        launcher.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_USER, item.user.getUser()));
    }
}
