package com.oppo.xallauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.project_xal.launcher.LauncherActivity;
import com.oppo.project_xal.launcher.base.cell.ChessView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;

/** Installs three launchable apps (mail with deep shortcuts s0..s4, notes without, a system clock). */
public class TestApps {
    public static final String MAIL = "com.example.mail", NOTES = "com.example.notes", CLOCK = "com.android.clock";

    public static Launcher start() {
        Application app = RuntimeEnvironment.getApplication();
        install(MAIL, 0);
        install(NOTES, 0);
        install(CLOCK, ApplicationInfo.FLAG_SYSTEM);
        ShadowLauncherApps apps = Shadow.extract(app.getSystemService(LauncherApps.class));
        apps.setHasShortcutHostPermission(true);
        Context mail = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MAIL;
            }
        };
        for (int rank : new int[] {3, 0, 4, 2, 1}) {
            apps.addDynamicShortcut(new ShortcutInfo.Builder(mail, "s" + rank).setShortLabel("Short " + rank)
                    .setActivity(new ComponentName(MAIL, MAIL + ".Main")).setRank(rank).build());
        }
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    public static void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static ViewGroup grid(Launcher launcher) {
        return (ViewGroup) ((ViewGroup) launcher.findViewById(com.oppo.theme.launcher.reno.R.id.workspace)).getChildAt(0);
    }

    public static ChessView icon(Launcher launcher, String pkg) {
        ViewGroup grid = grid(launcher);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ChessView) grid.getChildAt(i)).getText().toString().contains(pkg)) {
                return (ChessView) grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Sends the event to the drag layer, at layer coordinates. */
    public static void touch(Launcher launcher, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A long press in the middle of the view; returns its centre in layer coordinates. */
    public static float[] longPress(Launcher launcher, View view) {
        android.graphics.Rect r = new android.graphics.Rect();
        launcher.getDragLayer().getDescendantRect(view, r);
        touch(launcher, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return new float[] {r.exactCenterX(), r.exactCenterY()};
    }
}
