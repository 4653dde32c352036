/*
 * Shared fixture for the launcher tests. start() registers mail, notes and a system-flagged clock
 * in the shadow package manager, gives mail five dynamic shortcuts, and then builds
 * LauncherActivity into the static launcher field. grid(), icon(), touch() and longPress() all
 * read that activity, so start() must run first in every test. install() can also be called on its
 * own to add a package before a broadcast announces it.
 */
package com.oppo.xallauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.graphics.Rect;
import android.view.*;
import com.oppo.project_xal.launcher.LauncherActivity;
import com.oppo.project_xal.launcher.base.cell.ChessView;
import java.util.concurrent.TimeUnit;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** The launcher with mail (shortcuts s0..s4), notes and a system clock installed. */
public class TestApps {
    public static final String MAIL = "com.example.mail", NOTES = "com.example.notes", CLOCK = "com.android.clock";
    /**
     * Set by start(); every helper below dereferences it, so calling one before start() throws
     * NullPointerException.
     */
    public static Launcher launcher;

    public static void start() {
        Context app = RuntimeEnvironment.getApplication();
        install(MAIL, 0);
        install(NOTES, 0);
        // The system flag marks the clock as a system app; the popup tests expect its remove and
        // uninstall rows to be hidden.
        install(CLOCK, ApplicationInfo.FLAG_SYSTEM);
        ShadowLauncherApps apps = Shadow.extract(app.getSystemService(LauncherApps.class));
        // LauncherApps serves shortcut queries only to a caller with shortcut host permission, so
        // the mail shortcut rows depend on this flag.
        apps.setHasShortcutHostPermission(true);
        // The wrapper reports the mail package name, so ShortcutInfo.Builder attributes the
        // shortcuts to mail rather than to the test application.
        Context mail = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MAIL;
            }
        };
        // Ranks are added out of order so tests can see that rows are sorted by rank, not by
        // insertion; ids and labels carry the rank, e.g. rank 3 gives id s3 and label "Short 3".
        for (int rank : new int[] {3, 0, 4, 2, 1}) {
            apps.addDynamicShortcut(new ShortcutInfo.Builder(mail, "s" + rank).setShortLabel("Short " + rank)
                    .setActivity(new ComponentName(MAIL, MAIL + ".Main")).setRank(rank).build());
        }
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    public static void install(String pkg, int flags) {
        var info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = flags;
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        var filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each package gets one activity, pkg + ".Main", answering MAIN with the LAUNCHER
        // category; this is the component LauncherTest expects a click to start.
        pm.addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        pm.addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), filter);
    }

    public static ViewGroup grid() {
        return (ViewGroup) ((ViewGroup) launcher.findViewById(com.oppo.theme.launcher.reno.R.id.workspace)).getChildAt(0);
    }

    public static ChessView icon(String text) {
        for (int i = 0; i < grid().getChildCount(); i++) {
            // Matching is by substring of the icon text, and the first match wins; null is
            // returned when no icon contains the text.
            if (((ChessView) grid().getChildAt(i)).getText().toString().contains(text)) {
                return (ChessView) grid().getChildAt(i);
            }
        }
        return null;
    }

    public static void touch(int action, float x, float y) {
        // Events go straight to the drag layer, so x and y are in drag-layer coordinates.
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Long-presses the view's centre; returns it. */
    public static float[] longPress(View view) {
        Rect r = new Rect();
        // getDescendantRect gives the view's bounds in drag-layer coordinates, the same space
        // touch() dispatches in.
        launcher.getDragLayer().getDescendantRect(view, r);
        touch(MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        // One second of main-looper time lets the long-press timeout fire while the finger is
        // still down; no ACTION_UP is sent, so the caller chooses whether to release or drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return new float[] {r.exactCenterX(), r.exactCenterY()};
    }
}
