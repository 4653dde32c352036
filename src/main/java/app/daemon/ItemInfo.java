package app.daemon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An item of the launcher: an app icon on the workspace, or an entry of the deep-shortcut popup.
 */
public class ItemInfo {
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final long CONTAINER_DESKTOP = -100L;

    public int itemType = -1;
    public long container = -1L;
    public UserProfile user;
    public CharSequence title;
    public Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }

    /** The icon of the target activity. */
    public Drawable createIcon() {
        PackageManager pm = AppGlobals.getContext().getPackageManager();
        try {
            return pm.getActivityIcon(getTargetComponent());
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
