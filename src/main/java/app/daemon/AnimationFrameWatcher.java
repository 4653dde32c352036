/*
 * Holds a value animation at its start until the view tree has actually drawn frames, by comparing
 * animator updates with a shared count of draw passes. attachDrawCounter installs one static
 * OnDrawListener that increments frameCount on every draw and marks the counter as attached. Each
 * watcher takes a snapshot of that count at its first update. Within the first second it then
 * rewinds play time to 0 while no frame has drawn, and clamps play time to 16 once when exactly
 * one frame has drawn. Once more than one frame has drawn, it detaches itself. Updates are ignored
 * until attachDrawCounter or setDrawHooked(true) sets drawListenerAttached.
 */
package app.daemon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

@SuppressLint("LongLogTag")
public class AnimationFrameWatcher extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Set while the update body runs, so any update delivered while play time is being adjusted is
     * skipped rather than handled recursively.
     */
    private boolean isUpdating;
    /**
     * -1 means no update seen yet; the first update stores its time here and snapshots frameCount
     * into lastFrameCount.
     */
    private long startTime = -1;
    private boolean hasClamped;
    private long lastFrameCount;

    /**
     * Shared by every watcher and only ever incremented, so each watcher measures progress as the
     * difference from its own snapshot.
     */
    static long frameCount;

    public AnimationFrameWatcher(ValueAnimator valueAnimator,
                                 View view) {
        this.targetView = view;
        valueAnimator.addUpdateListener(this);
    }

    /**
     * Registers as the animator's listener; onAnimationStart then casts the running animator to
     * ValueAnimator, so this path relies on that cast succeeding.
     */
    public AnimationFrameWatcher(ViewPropertyAnimator propertyAnimator,
                                 View view) {
        this.targetView = view;
        propertyAnimator.setListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ValueAnimator va = (ValueAnimator) animation;
        va.addUpdateListener(this);
        // Runs an update at once so the start time and frame snapshot are taken at animation
        // start, not at the first frame callback.
        onAnimationUpdate(va);
    }

    public static void setDrawHooked(boolean drawHooked) {
        AnimationFrameWatcher.drawListenerAttached = drawHooked;
    }

    private static ViewTreeObserver.OnDrawListener drawListener;
    private static boolean drawListenerAttached;
    private View targetView;

    /**
     * Only one draw listener exists at a time; the previous one is removed from the observer of
     * the view passed here before the new one replaces it.
     */
    public static void attachDrawCounter(View view) {
        if (drawListener != null) {
            view.getViewTreeObserver().removeOnDrawListener(drawListener);
        }
        drawListener = new ViewTreeObserver.OnDrawListener() {

            private long startTime;

            {
                this.startTime = System.currentTimeMillis();
            }

            public void onDraw() {
                AnimationFrameWatcher.frameCount++;
            }
        };
        view.getViewTreeObserver().addOnDrawListener(drawListener);
        drawListenerAttached = true;
    }


    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        long currentTimeMillis = System.currentTimeMillis();
        if (startTime == -1) {
            lastFrameCount = frameCount;
            startTime = currentTimeMillis;
        }
        long currentPlayTime = animator.getCurrentPlayTime();
        // Treats the animation as finished only when the fraction is exactly 1.0, which also stops
        // any further adjustment.
        boolean finished = Float.compare(1.0f, animator.getAnimatedFraction()) == 0;
        if (!isUpdating
                && drawListenerAttached
                && currentPlayTime < animator.getDuration()
                && !finished
                ) {

            isUpdating = true;
            // Example: the first update comes at t=1000 with frameCount 5. An update at t=1040
            // with frameCount still 5 and play time 40 invalidates the root view and rewinds to 0.
            // At t=1060 with frameCount 6 and play time 20, play time is clamped to 16 once. When
            // frameCount reaches 7, the listener is removed.
            if (frameCount - lastFrameCount == 0
                    && currentTimeMillis < (startTime + 1000)
                    && currentPlayTime > 0) {

                targetView.getRootView().invalidate();
                animator.setCurrentPlayTime(0);
            } else if (frameCount - lastFrameCount == 1
                    && currentTimeMillis < (startTime + 1000)
                    && !hasClamped
                    && currentTimeMillis > (startTime + 16)
                    && currentPlayTime > 16) {

                animator.setCurrentPlayTime(16);
                hasClamped = true;
            } else if (frameCount - lastFrameCount > 1) {

                // Removal is posted to the view's queue, so it happens after this update callback
                // has returned.
                targetView.post(new Runnable() {
                    public void run() {
                        animator.removeUpdateListener(AnimationFrameWatcher.this);
                    }
                });
            }
            isUpdating = false;
        }
    }


}
