package com.oppo.xallauncher;

import static com.oppo.xallauncher.TestApps.CLOCK;
import static com.oppo.xallauncher.TestApps.MAIL;
import static com.oppo.xallauncher.TestApps.NOTES;
import static com.oppo.xallauncher.TestApps.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import app.daemon.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void showsAnIconPerLaunchableActivityAndClickStartsIt() {
        Launcher launcher = TestApps.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertEquals(4, launcher.getPackageManager().queryIntentActivities(main, 0).size());
        assertEquals(4, TestApps.grid(launcher).getChildCount());
        icon(launcher, MAIL).performClick();
        assertEquals(new ComponentName(MAIL, MAIL + ".Main"), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void packageAddedAndRemoved() {
        Launcher launcher = TestApps.start();
        TestApps.install("com.example.maps", 0);
        launcher.onPackageAdded("com.example.maps");
        launcher.onPackageAdded("com.example.maps");
        launcher.onPackageRemoved(MAIL);
        assertNull(icon(launcher, MAIL));
        assertEquals(4, TestApps.grid(launcher).getChildCount());
        assertNotNull(icon(launcher, "maps"));
    }

    @Test
    public void shortcutLabelsPerItem() {
        Launcher launcher = TestApps.start();
        assertEquals(Arrays.asList("s3", "s0", "s4", "s2", "s1"), labels(launcher, MAIL, View.LAYOUT_DIRECTION_LTR));
        assertEquals(Arrays.asList("App info", "Remove", "Uninstall"), labels(launcher, NOTES, View.LAYOUT_DIRECTION_LTR));
        assertEquals(Arrays.asList("App info", "Uninstall"), labels(launcher, NOTES, View.LAYOUT_DIRECTION_RTL));
        assertEquals(Arrays.asList("App info", "Remove"), labels(launcher, CLOCK, View.LAYOUT_DIRECTION_LTR));
    }

    private static Object labels(Launcher launcher, String pkg, int direction) {
        return Launcher.getShortcutLabels((ItemInfo) icon(launcher, pkg).getTag(), direction);
    }
}
