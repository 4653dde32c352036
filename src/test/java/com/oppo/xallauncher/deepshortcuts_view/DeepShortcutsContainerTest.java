/*
 * Tests the popup opened by long-pressing an icon. open() long-presses, releases, and then runs
 * the worker and main loopers so the shortcut rows are loaded before the popup is read. The
 * Shortcuts shadow records which shortcut the launcher asked to start, because the stock shadow
 * starts nothing. assertClosed requires the popup to report closed at once and to leave its parent
 * within 200 ms of looper time, and most helpers end with it.
 */
package com.oppo.xallauncher.deepshortcuts_view;

import static android.view.MotionEvent.*;
import static com.oppo.xallauncher.TestApps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.oppo.theme.launcher.reno.R;
import com.oppo.xallauncher.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeepShortcutsContainerTest.Shortcuts.class)
public class DeepShortcutsContainerTest {
    /** Notes the started shortcut (Robolectric's LauncherApps starts none). */
    @Implements(LauncherApps.class)
    public static class Shortcuts extends ShadowLauncherApps {
        /**
         * Holds pkg/id of the last started shortcut, e.g. com.example.mail/s0; null until a
         * shortcut row is clicked.
         */
        static String started;

        @Implementation
        protected void startShortcut(String pkg, String id, Rect bounds, Bundle options, UserHandle user) {
            started = pkg + "/" + id;
        }
    }

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void longPressOpensAndBackOrOutsideTouchCloses() {
        var popup = open(MAIL);
        // Mail has five shortcuts but only four rows appear, in rank order; the rank-4 shortcut is
        // left out.
        assertEquals(asList("Short 0", "Short 1", "Short 2", "Short 3"), rows(popup));
        int children = launcher.getDragLayer().getChildCount();
        // A long press on another icon while a popup is open must not add a second view to the
        // drag layer.
        icon(NOTES).performLongClick();
        assertEquals(children, launcher.getDragLayer().getChildCount());
        back(popup);
        popup = open(NOTES);
        // A down event at this point falls outside the notes popup, so it counts as an outside
        // touch and closes it.
        touch(ACTION_DOWN, 319, 1);
        assertClosed(popup);
    }

    @Test
    public void itemActionsAndLeftOutItems() {
        click(open(NOTES), "App info");
        // "App info" opens the application details screen with package:com.example.notes as data,
        // as checked by assertStarted.
        assertStarted(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        var popup = open(NOTES);
        popup.findViewById(R.id.deep_shortcuts_app_uninstall_layout).performClick();
        assertClosed(popup);
        assertStarted(Intent.ACTION_DELETE);
        // "Remove" drops the notes icon from the grid without any uninstall intent.
        click(open(NOTES), "Remove");
        assertNull(icon(NOTES));
        click(open(MAIL), "Short 0");
        assertEquals(MAIL + "/s0", Shortcuts.started);

        // The clock popup is shown directly through show() in right-to-left layout instead of by a
        // long press, so idle() must run to load its rows.
        popup = DeepShortcutsContainer.show(icon(CLOCK), null, View.LAYOUT_DIRECTION_RTL);
        idle();
        assertEquals(asList("App info"), rows(popup));
        assertEquals(View.GONE, popup.findViewById(R.id.deep_shortcuts_app_remove_layout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.deep_shortcuts_app_uninstall_layout).getVisibility());
    }

    @Test
    public void farMoveClosesPopupAndDragsIcon() {
        var mail = icon(MAIL);
        float[] at = longPress(mail);
        var popup = launcher.getOpenPopup();
        // d is the 320sdp dimension divided by about √2, so moving d along both axes covers that
        // distance diagonally; with 320 px, d ≈ 226.3, and d − 2 on each axis is about 2.8 px
        // short of 320 while d + 2 is about 2.8 px past it.
        float d = launcher.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._320sdp) / 1.414f;
        touch(ACTION_MOVE, at[0] + d - 2, at[1] + d - 2);
        assertTrue(popup.isOpen());
        touch(ACTION_MOVE, at[0] + d + 2, at[1] + d + 2);
        assertClosed(popup);
        // The dragged icon is hidden while it follows the finger and reappears on ACTION_UP.
        assertEquals(View.INVISIBLE, mail.getVisibility());
        touch(ACTION_UP, 0, 0);
        assertEquals(View.VISIBLE, mail.getVisibility());
    }

    @Test
    public void opensBelowOrAboveOnTheIconSide() {
        // The icon whose label contains "Reno" is opened first; its popup must sit below the icon,
        // fit inside the drag layer, and have its arrow as the first child, aligned right.
        var icon = icon("Reno");
        var popup = open("Reno");
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRect(icon, r);
        assertTrue(popup.getY() > r.top);
        var layer = launcher.getDragLayer();
        assertTrue(popup.getX() >= 0 && popup.getX() + popup.getWidth() <= layer.getWidth()
                && popup.getY() + popup.getHeight() <= layer.getHeight());
        assertArrow(popup, 0, Gravity.RIGHT);
        // Kept so the left-arrow case below can be shown to pivot further left.
        float rightPivot = popup.getPivotX();
        back(popup);

        // A 360 px top padding pushes the icons down so the mail popup has to open above its icon;
        // idling lets the relayout run.
        launcher.findViewById(R.id.workspace).setPadding(0, 360, 0, 0);
        ShadowLooper.idleMainLooper();
        icon = icon(MAIL);
        popup = open(MAIL);
        launcher.getDragLayer().getDescendantRect(icon, r);
        assertTrue(popup.getY() < r.top);
        // When the popup opens above, the arrow becomes the last child, aligned left, and the rows
        // are reversed so "Short 0" ends up nearest the icon.
        assertArrow(popup, popup.getChildCount() - 1, Gravity.LEFT);
        assertTrue(popup.getPivotX() < rightPivot);
        assertEquals(asList("Short 3", "Short 2", "Short 1", "Short 0"), rows(popup));
        // The icon label turns transparent while its popup is open and returns to white once the
        // popup closes.
        assertEquals(Color.TRANSPARENT, icon.getCurrentTextColor());
        back(popup);
        assertEquals(Color.WHITE, icon.getCurrentTextColor());
    }

    private static void assertArrow(ViewGroup popup, int index, int gravity) {
        assertEquals(gravity, ((LinearLayout.LayoutParams) popup.getChildAt(index).getLayoutParams()).gravity);
    }

    private static DeepShortcutsContainer open(String pkg) {
        longPress(icon(pkg));
        touch(ACTION_UP, 0, 0);
        idle();
        return launcher.getOpenPopup();
    }

    private static void idle() {
        // The worker looper runs before the main looper, so shortcut loading queued on the worker
        // thread finishes before the main-thread work that shows it.
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private static void back(DeepShortcutsContainer popup) {
        launcher.onBackPressed();
        assertClosed(popup);
    }

    private static void assertClosed(DeepShortcutsContainer popup) {
        assertFalse(popup.isOpen());
        // 200 ms of main-looper time is allowed for the popup to be detached after closing.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(popup.getParent());
    }

    private static void assertStarted(String action) {
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals("package:" + NOTES, started.getDataString());
    }

    private static List<String> rows(View popup) {
        ViewGroup list = popup.findViewById(R.id.deep_shortcut_container_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static void click(DeepShortcutsContainer popup, String row) {
        ((ViewGroup) popup.findViewById(R.id.deep_shortcut_container_view)).getChildAt(rows(popup).indexOf(row)).performClick();
        assertClosed(popup);
    }
}
