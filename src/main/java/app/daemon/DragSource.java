package app.daemon;

import android.graphics.Rect;

/**
 * A view a drag can start from.
 */
public interface DragSource {
    /** The dragged region, in the view's own coordinates (its scroll left out). */
    Rect getDragRegion();

    /** Takes the view off its parent. */
    void remove();
}
