/*
 * Wraps a platform ShortcutInfo and reads its id, package, user handle, rank and short label
 * straight from it; getShortcutInfo hands the wrapped object back for calls that need it, such as
 * the icon lookup in DeepShortcutManager.
 */
package app.daemon;

import android.annotation.TargetApi;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

/**
 * A deep shortcut of an app, as LauncherApps returns it.
 */
@TargetApi(25)
public class DeepShortcutInfo {
    private final ShortcutInfo info;

    public DeepShortcutInfo(ShortcutInfo info) {
        this.info = info;
    }

    public ShortcutInfo getShortcutInfo() {
        return info;
    }

    public String getId() {
        return info.getId();
    }

    public String getPackage() {
        return info.getPackage();
    }

    public UserHandle getUser() {
        return info.getUserHandle();
    }

    public int getRank() {
        return info.getRank();
    }

    public CharSequence getLabel() {
        return info.getShortLabel();
    }
}
