package com.oppo.xallauncher.deepshortcuts_view;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.oppo.xallauncher.TestApps.CLOCK;
import static com.oppo.xallauncher.TestApps.MAIL;
import static com.oppo.xallauncher.TestApps.NOTES;
import static com.oppo.xallauncher.TestApps.icon;
import static com.oppo.xallauncher.TestApps.longPress;
import static com.oppo.xallauncher.TestApps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.project_xal.launcher.base.cell.ChessView;
import com.oppo.theme.launcher.reno.R;
import com.oppo.xallauncher.Launcher;
import com.oppo.xallauncher.LauncherModel;
import com.oppo.xallauncher.TestApps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeepShortcutsContainerTest.StartingLauncherApps.class)
public class DeepShortcutsContainerTest {
    /** Robolectric's LauncherApps starts no shortcut: this one notes it. */
    @Implements(LauncherApps.class)
    public static class StartingLauncherApps extends ShadowLauncherApps {
        static String started;

        @Implementation
        protected void startShortcut(String pkg, String id, Rect bounds, Bundle options, UserHandle user) {
            started = pkg + "/" + id;
        }
    }

    private Launcher launcher;

    @Before
    public void setUp() {
        launcher = TestApps.start();
    }

    @Test
    public void longPressOpensShortcutsAndBackOrOutsideTouchClosesIt() {
        ChessView mail = icon(launcher, MAIL);
        float[] at = longPress(launcher, mail);
        DeepShortcutsContainer popup = launcher.getOpenPopup();
        assertEquals(launcher.getDragLayer(), popup.getParent());
        assertEquals(Color.TRANSPARENT, mail.getCurrentTextColor());
        touch(launcher, ACTION_UP, at[0], at[1]);
        assertEquals(Arrays.asList("Short 0", "Short 1", "Short 2", "Short 3"), rows(popup));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.deep_shortcuts_app_uninstall_layout).getVisibility());

        int children = launcher.getDragLayer().getChildCount();
        icon(launcher, NOTES).performLongClick();
        assertEquals(children, launcher.getDragLayer().getChildCount());

        launcher.onBackPressed();
        assertClosed(popup);
        assertEquals(Color.WHITE, mail.getCurrentTextColor());

        popup = open(NOTES);
        touch(launcher, ACTION_DOWN, 319, 1);
        assertClosed(popup);
    }

    @Test
    public void itemsRunTheirActionAndClose() {
        click(open(NOTES), "App info");
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + NOTES, started.getDataString());

        open(NOTES).findViewById(R.id.deep_shortcuts_app_uninstall_layout).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:" + NOTES, started.getDataString());

        click(open(NOTES), "Remove");
        assertNull(icon(launcher, NOTES));

        click(open(MAIL), "Short 0");
        assertEquals(MAIL + "/s0", StartingLauncherApps.started);
    }

    @Test
    public void fallbackItemsPerApp() {
        DeepShortcutsContainer popup = open(CLOCK);
        assertEquals(Arrays.asList("App info", "Remove"), rows(popup));
        assertEquals(View.GONE, popup.findViewById(R.id.deep_shortcuts_app_uninstall_layout).getVisibility());
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        popup = DeepShortcutsContainer.show(icon(launcher, NOTES), null, View.LAYOUT_DIRECTION_RTL);
        idle();
        assertEquals(Arrays.asList("App info", "Uninstall"), rows(popup));
        assertEquals(View.GONE, popup.findViewById(R.id.deep_shortcuts_app_remove_layout).getVisibility());
    }

    @Test
    public void farMoveClosesPopupAndDragsIcon() {
        ChessView mail = icon(launcher, MAIL);
        float[] at = longPress(launcher, mail);
        DeepShortcutsContainer popup = launcher.getOpenPopup();
        float far = launcher.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._320sdp) / 1.4f;
        touch(launcher, ACTION_MOVE, at[0] + far - 5, at[1] + far - 5);
        assertTrue(popup.isOpen());
        assertEquals(View.INVISIBLE, mail.getVisibility());
        touch(launcher, ACTION_MOVE, at[0] + far + 5, at[1] + far + 5);
        assertClosed(popup);
        assertEquals(View.INVISIBLE, mail.getVisibility());
        assertEquals(View.VISIBLE, launcher.getDropTargetBar().getVisibility());
        touch(launcher, ACTION_UP, at[0] + far + 5, at[1] + far + 5);
        assertEquals(View.VISIBLE, mail.getVisibility());
        assertEquals(View.GONE, launcher.getDropTargetBar().getVisibility());
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void opensBelowOrAboveWithArrowOnTheIconSide() {
        ChessView mail = icon(launcher, MAIL);
        DeepShortcutsContainer popup = open(MAIL);
        Rect icon = new Rect();
        launcher.getDragLayer().getDescendantRect(mail, icon);
        assertEquals(icon.top + mail.getIcon().getBounds().height(), popup.getY(), 0);
        View arrow = popup.getChildAt(0);
        assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) arrow.getLayoutParams()).gravity);
        float leftPivot = popup.getPivotX();
        assertEquals(0, popup.getPivotY(), 0);
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        launcher.findViewById(R.id.workspace).setPadding(0, 1300, 0, 0);
        ShadowLooper.idleMainLooper();
        launcher.getDragLayer().getDescendantRect(mail, icon);
        popup = open("Reno");
        assertTrue(popup.getY() < icon.top);
        arrow = popup.getChildAt(popup.getChildCount() - 1);
        assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) arrow.getLayoutParams()).gravity);
        assertTrue(popup.getPivotX() > leftPivot);
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        popup = open(MAIL);
        assertEquals(Arrays.asList("Short 3", "Short 2", "Short 1", "Short 0"), rows(popup));
        assertEquals(Color.TRANSPARENT, mail.getCurrentTextColor());
        launcher.onBackPressed();
        assertClosed(popup);
        assertEquals(Color.WHITE, mail.getCurrentTextColor());
    }

    /** Long press and release on the app's icon; returns the popup with its rows bound. */
    private DeepShortcutsContainer open(String pkg) {
        float[] at = longPress(launcher, icon(launcher, pkg));
        touch(launcher, ACTION_UP, at[0], at[1]);
        idle();
        return launcher.getOpenPopup();
    }

    private static void idle() {
        shadowOf(LauncherModel.getWorkerLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private void assertClosed(DeepShortcutsContainer popup) {
        assertFalse(popup.isOpen());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(popup.getParent());
    }

    private static List<String> rows(DeepShortcutsContainer popup) {
        ViewGroup list = popup.findViewById(R.id.deep_shortcut_container_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private void click(DeepShortcutsContainer popup, String row) {
        ViewGroup list = popup.findViewById(R.id.deep_shortcut_container_view);
        list.getChildAt(rows(popup).indexOf(row)).performClick();
        assertClosed(popup);
    }
}
