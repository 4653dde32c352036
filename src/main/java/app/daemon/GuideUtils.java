/*
 * Decides whether the default-home guide is due by resolving the HOME intent and comparing the
 * chosen activity's package with this app's. Each getInstance call builds a new object holding the
 * application context.
 */
package app.daemon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Decides whether the set-as-default-home guide is due.
 */
public class GuideUtils {
    private final Context context;

    private GuideUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GuideUtils getInstance(Context context) {
        return new GuideUtils(context);
    }

    /** True while this app is not the default home app. */
    public boolean shouldShowGuide() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // A null result or a missing activityInfo also counts as not being the default, so the
        // guide shows.
        return info == null || info.activityInfo == null
                || !context.getPackageName().equals(info.activityInfo.packageName);
    }
}
