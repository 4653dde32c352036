/*
 * Contract for a drag-and-drop controller: it sets the drag region, starts a drag, handles enter,
 * over, drop and cancel callbacks, and can hand drops to another manager as a drop target.
 * DragInfo carries the mutable state of one drag.
 */
package app.daemon;

import android.graphics.PointF;
import android.graphics.Rect;

public interface DragManager {
    void setDragRegion(Rect rect);

    void beginDrag(DragInfo info);

    void beginDragAt(DragInfo info, PointF point);

    void onDragEnter(DragInfo info);

    boolean canAccept(DragInfo info);

    void onDragOver(DragInfo info);

    void onDrop(DragInfo info);

    void cancelDrag();

    boolean isDragging();

    void setDropTarget(DragManager manager);

    class DragInfo {
        /**
         * Position and offset default to -1 until a drag fills them in.
         */
        public int x = -1;
        public int y = -1;
        public int cellX;
        public int cellY;
        public int offsetX = -1;
        public int offsetY = -1;
        public boolean isDragEnabled = false;
        public DragSource dragSource = null;
        public Object dragData = null;
        public Object dragTag = null;
        public IconHost view = null;
        public CellBounds cellBounds;
        public Runnable pendingAction = null;
        public boolean visible;
        public boolean isRemoving = false;
        public boolean isAnimated = true;
        public boolean isSticky;

        /**
         * Returns the center of the drag region, reusing {@code recycle} when it is not null.
         */
        public final float[] getDragCenter(float[] recycle) {
            if (null == recycle) {
                recycle = new float[2];
            }

            final int left = x - offsetX;
            final int top = y - offsetY;
            // The left edge is x minus offsetX, plus half the source's drag region width in
            // integer division. Example: x=200, offsetX=30, width 100 gives 170+50=220. This needs
            // a non-null dragSource.
            recycle[0] = left + dragSource.getDragRegion().width() / 2;
            recycle[1] = top + dragSource.getDragRegion().height() / 2;
            return recycle;
        }
    }
}
