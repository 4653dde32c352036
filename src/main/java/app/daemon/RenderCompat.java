package app.daemon;

import android.os.Build;

/**
 * Rendering differences between platform versions.
 */
public class RenderCompat {
    /** Hardware rendering clips paths only from API 18, so older versions draw in software. */
    public static boolean needsSoftwareLayer() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
