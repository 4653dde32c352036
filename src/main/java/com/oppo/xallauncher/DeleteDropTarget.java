package com.oppo.xallauncher;

import android.view.View;

import app.daemon.DragSource;
import app.daemon.ItemInfo;

/**
 * Removes an item from the workspace.
 */
public class DeleteDropTarget {
    /** Takes the item's icon off the workspace. */
    public static void removeItem(Launcher launcher, ItemInfo item, View view) {
        ((DragSource) view).remove();
    }
}
