/*
 * Capabilities of an icon that takes part in drag and drop: its state checks, starting a drag, and
 * which drop targets it supports.
 */
package app.daemon;

import android.view.View;

public interface IconHost {
    boolean isEnabled();

    void reset();

    boolean isLocked();

    boolean isVisible();

    boolean isDragging();

    boolean isDropped();

    boolean isAnimating();

    void startDrag(View icon, DragManager.DragInfo info, boolean scroll, boolean animate);

    float getIntrinsicIconScaleFactor();

    boolean supportsFlingToDelete();

    boolean supportsAppInfoDropTarget();

    boolean supportsDeleteDropTarget();

    boolean supportsUninstallDropTarget();

    boolean supportsRemoveDropTarget();

    boolean supportsDeferredDrag();
}
