/*
 * Shows itself when a drag starts and hides with GONE when it ends, acting as a listener that
 * Launcher adds to its DragController.
 */
package com.oppo.xallauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.daemon.DragController;
import app.daemon.DragManager;
import app.daemon.DragOptions;

/**
 * The bar at the top of the screen, shown while a drag runs.
 */
public class DropTargetBar extends FrameLayout implements DragController.DragListener {
    public DropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDragStart(DragManager.DragInfo dragInfo, DragOptions options) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onDragEnd() {
        // Goes through the public endDrag, so callers outside the listener hide the bar the same
        // way.
        endDrag();
    }

    public void endDrag() {
        setVisibility(GONE);
    }
}
