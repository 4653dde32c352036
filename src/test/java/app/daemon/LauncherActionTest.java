/*
 * Tests three launcher helpers in app.daemon, a package Robolectric instruments so its classes run
 * against the shadows. The close and open actions run on a real LauncherActivity and are checked
 * through the workspace view's visibility and alpha after the main looper drains.
 * AnimationFrameWatcher is driven through its static frameCount and the shadow clock, and
 * DragInfo's drag center is checked for one set of inputs.
 */
package app.daemon;

import static app.daemon.AnimationFrameWatcher.frameCount;
import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import com.oppo.project_xal.launcher.LauncherActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.daemon")
public class LauncherActionTest {
    @Test
    public void closeAndOpenHideAndShowTheWorkspace() {
        var launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View workspace = launcher.findViewById(com.oppo.theme.launcher.reno.R.id.workspace);
        new LauncherCloseAction().execute(launcher);
        // Runs pending main-looper work so the visibility is read only after the action's changes
        // have been applied.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, workspace.getVisibility());
        new LauncherOpenAction().execute(launcher);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, workspace.getVisibility());
        assertEquals(1, workspace.getAlpha(), 0);
        // A null launcher must make execute return without throwing.
        new LauncherCloseAction().execute(null);
    }

    @Test
    public void frameWatcherRestartsClampsOnceAndStops() {
        View view = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        var a = watched(view);
        // With frameCount unchanged since the watcher started, setting play time 300 leaves the
        // animator at 0.
        a.setCurrentPlayTime(300);
        assertEquals(0, a.getCurrentPlayTime());

        a = watched(view);
        // After one counted frame and 50 ms, the first set lands at 16 rather than 300, and the
        // second set is then applied unchanged.
        frameCount++;
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        a.setCurrentPlayTime(300);
        assertEquals(16, a.getCurrentPlayTime());
        a.setCurrentPlayTime(300);
        assertEquals(300, a.getCurrentPlayTime());

        a = watched(view);
        frameCount += 2;
        a.setCurrentPlayTime(300);
        ShadowLooper.idleMainLooper();
        // Once the looper has idled the watcher no longer limits the animator, so even with
        // frameCount restored the set is applied as given.
        frameCount -= 2;
        a.setCurrentPlayTime(300);
        assertEquals(300, a.getCurrentPlayTime());
    }

    /**
     * Each call turns the draw hook on and attaches a new watcher before starting a fresh 1000 ms
     * animator, so the three cases in the test do not share state.
     */
    private static ValueAnimator watched(View view) {
        var a = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        AnimationFrameWatcher.setDrawHooked(true);
        new AnimationFrameWatcher(a, view);
        a.start();
        return a;
    }

    @Test
    public void dragCenterOfTheCommentsExample() {
        DragManager.DragInfo info = new DragManager.DragInfo();
        info.x = 100;
        info.offsetX = 20;
        info.dragSource = new DragSource() {
            public Rect getDragRegion() { return new Rect(0, 0, 45, 45); }
            public void remove() { }
        };
        // With x 100, offsetX 20 and a 45-pixel-wide drag region, the first coordinate must be
        // 102.
        assertEquals(102, info.getDragCenter(null)[0], 0);
    }
}
