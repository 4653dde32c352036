/*
 * Exercises the launcher through the shared TestApps fixture: start() installs the test packages
 * and builds the activity, then the tests compare the icon grid with the package manager and drive
 * it with package broadcasts.
 */
package com.oppo.xallauncher;

import static com.oppo.xallauncher.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void showsAnIconPerLaunchableActivityAndClickStartsIt() {
        start();
        var main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The grid must hold exactly one child per activity that answers the launcher main intent,
        // so any extra view placed in the grid breaks this count.
        assertEquals(launcher.getPackageManager().queryIntentActivities(main, 0).size(), grid().getChildCount());
        icon(MAIL).performClick();
        assertEquals(new ComponentName(MAIL, MAIL + ".Main"), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void packageBroadcastsAddAndDropIcons() {
        start();
        install("com.example.maps", 0);
        Uri maps = Uri.parse("package:com.example.maps");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, maps));
        // The same added broadcast is sent twice to check that a duplicate add does not create a
        // second maps icon; the final count of 4 relies on this.
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, maps));
        int at = grid().indexOfChild(icon(MAIL));
        Uri mail = Uri.parse("package:" + MAIL);
        // A replacing removal followed by an add models a package update; the mail icon must keep
        // its grid index instead of moving to the end.
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, mail).putExtra(Intent.EXTRA_REPLACING, true));
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, mail).putExtra(Intent.EXTRA_REPLACING, true));
        // The main looper is drained so any handling posted by the broadcasts has run before the
        // grid is read.
        ShadowLooper.idleMainLooper();
        assertEquals(at, grid().indexOfChild(icon(MAIL)));
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, mail));
        ShadowLooper.idleMainLooper();
        assertNull(icon(MAIL));
        assertEquals(4, grid().getChildCount());
    }
}
