package com.oppo.xallauncher;

import static com.oppo.xallauncher.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void showsAnIconPerLaunchableActivityAndClickStartsIt() {
        start();
        var main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertEquals(launcher.getPackageManager().queryIntentActivities(main, 0).size(), grid().getChildCount());
        icon(MAIL).performClick();
        assertEquals(new ComponentName(MAIL, MAIL + ".Main"), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void packageAddedAndRemoved() {
        start();
        install("com.example.maps", 0);
        launcher.onPackageAdded("com.example.maps");
        launcher.onPackageAdded("com.example.maps");
        launcher.onPackageRemoved(MAIL);
        assertNull(icon(MAIL));
        assertEquals(4, grid().getChildCount());
    }
}
