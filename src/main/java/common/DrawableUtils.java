package common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Tinting helpers.
 */
public class DrawableUtils {

    /** A copy of the drawable that can be tinted without changing other users of it. */
    public static Drawable wrap(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        if (drawable != null) {
            drawable.setTintList(tint);
        }
    }
}
