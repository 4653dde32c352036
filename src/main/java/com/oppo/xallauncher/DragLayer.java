package com.oppo.xallauncher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.oppo.xallauncher.deepshortcuts_view.DeepShortcutsContainer;

/**
 * The launcher's top layer: holds the workspace, the popups and the drag view. A touch outside an
 * open popup closes it; touches go to the DragController while a drag runs.
 */
public class DragLayer extends FrameLayout {
    private final Launcher launcher;
    private final Rect insets = new Rect();
    private final Rect hitRect = new Rect();

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    /** The descendant's bounds in this layer's coordinates (its own scroll left out). */
    public void getDescendantRect(View descendant, Rect rect) {
        rect.set(descendant.getScrollX(), descendant.getScrollY(),
                descendant.getScrollX() + descendant.getWidth(), descendant.getScrollY() + descendant.getHeight());
        offsetDescendantRectToMyCoords(descendant, rect);
    }

    /** The system window insets. */
    public Rect getInsets() {
        return insets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        insets.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        DeepShortcutsContainer popup = launcher.getOpenPopup();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && popup != null) {
            popup.getHitRect(hitRect);
            if (!hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                popup.close();
                return true;
            }
        }
        return launcher.getDragController().onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        launcher.getDragController().onTouchEvent(ev);
        return true;
    }
}
