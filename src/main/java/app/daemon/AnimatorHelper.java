package app.daemon;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Builds the shake animation of the call-show buttons.
 */
public class AnimatorHelper {
    /** A shake of the view by {@code degrees} either way, over {@code durationMs}, repeated if asked. */
    public static ObjectAnimator createAnimator(View view, float degrees, boolean repeat, int durationMs) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION,
                0f, degrees, -degrees, degrees, -degrees, 0f);
        animator.setDuration(durationMs);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        return animator;
    }
}
