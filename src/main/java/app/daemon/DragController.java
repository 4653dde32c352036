/*
 * Moves a bitmap copy of the source view across the drag layer. startDrag paints the source into
 * the copy, places it over the source and calls onPreDragStart. Moves then carry the copy until
 * release or cancel, which removes it and calls onDragEnd, onPreDragEnd and onDragFinished in that
 * order. onInterceptTouchEvent must see the ACTION_DOWN before startDrag, because that down point
 * anchors the drag.
 */
package app.daemon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a drag over the drag layer. A drag begins deferred: its view follows the finger at once,
 * and the drag itself starts (listeners' onDragStart) once its PreDragCondition allows. The
 * listeners registered when the drag begins are the ones told of its start and end.
 */
public class DragController {

    public interface DragListener {
        void onDragStart(DragManager.DragInfo dragInfo, DragOptions options);

        void onDragEnd();
    }

    private final List<DragListener> listeners = new ArrayList<>();
    /**
     * Copied from listeners in startDrag and null between drags, so registering or removing
     * listeners mid-drag changes nothing for the current drag.
     */
    private List<DragListener> dragListeners;
    private DragManager.DragInfo dragInfo;
    private DragOptions options;
    private ViewGroup dragLayer;
    private View dragView;
    /**
     * Whether onDragStart has already fired for this drag, which keeps it to once per drag.
     */
    private boolean started;
    /**
     * Last ACTION_DOWN position, in the coordinates of the events passed to onInterceptTouchEvent.
     * It is the drag's start point, and moves are measured from it.
     */
    private float downX;
    private float downY;

    public void addDragListener(DragListener listener) {
        listeners.add(listener);
    }

    public void removeDragListener(DragListener listener) {
        listeners.remove(listener);
    }

    public boolean isDragging() {
        return dragInfo != null;
    }

    /** Begins a deferred drag of the source view, from where the finger last went down. */
    public void startDrag(View source, DragOptions options, ViewGroup dragLayer) {
        // The source view must implement DragSource, or this cast fails.
        DragSource dragSource = (DragSource) source;
        Rect region = dragSource.getDragRegion();
        Bitmap bitmap = Bitmap.createBitmap(region.width(), region.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the region's corner and the scroll puts the region at the bitmap's origin;
        // for example, region (10,20)-(60,80) with no scroll gives a 50x60 bitmap drawn with the
        // canvas moved by (-10,-20).
        canvas.translate(-region.left - source.getScrollX(), -region.top - source.getScrollY());
        source.draw(canvas);
        Rect bounds = new Rect(region);
        // Moves the region into scrolled content coordinates and then into the drag layer's
        // coordinates, so the copy lands exactly over the source.
        bounds.offset(source.getScrollX(), source.getScrollY());
        dragLayer.offsetDescendantRectToMyCoords(source, bounds);

        dragInfo = new DragManager.DragInfo();
        dragInfo.dragSource = dragSource;
        dragInfo.dragData = source.getTag();
        dragInfo.x = (int) downX;
        dragInfo.y = (int) downY;
        // The finger's grip inside the copy: a down at (100,200) over bounds starting at (80,150)
        // gives (20,50). Each move then sets the copy's corner at the finger minus this offset.
        dragInfo.offsetX = dragInfo.x - bounds.left;
        dragInfo.offsetY = dragInfo.y - bounds.top;
        this.options = options;
        this.dragLayer = dragLayer;
        dragListeners = new ArrayList<>(listeners);
        started = false;

        ImageView view = new ImageView(source.getContext());
        view.setImageBitmap(bitmap);
        dragLayer.addView(view, new FrameLayout.LayoutParams(region.width(), region.height()));
        view.setX(bounds.left);
        view.setY(bounds.top);
        dragView = view;
        options.preDragCondition.onPreDragStart();
    }

    /** Notes where the finger goes down; takes the touches over while a drag runs. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        boolean dragging = isDragging();
        if (dragging) {
            onTouchEvent(ev);
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (dragInfo == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            dragInfo.x = (int) ev.getX();
            dragInfo.y = (int) ev.getY();
            dragView.setX(dragInfo.x - dragInfo.offsetX);
            dragView.setY(dragInfo.y - dragInfo.offsetY);
            // The condition is asked only until it first agrees; hypot gives the straight-line
            // distance from the down point.
            if (!started && options.preDragCondition.shouldStartDrag(
                    Math.hypot(ev.getX() - downX, ev.getY() - downY))) {
                started = true;
                for (DragListener listener : dragListeners) {
                    listener.onDragStart(dragInfo, options);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
        }
        return true;
    }

    /**
     * The condition and listener list go into locals before the fields are cleared, so isDragging
     * already reads false inside the end callbacks.
     */
    private void endDrag() {
        dragLayer.removeView(dragView);
        DragOptions.PreDragCondition condition = options.preDragCondition;
        List<DragListener> ended = dragListeners;
        dragInfo = null;
        dragView = null;
        dragListeners = null;
        for (DragListener listener : ended) {
            listener.onDragEnd();
        }
        condition.onPreDragEnd();
        condition.onDragFinished();
    }
}
