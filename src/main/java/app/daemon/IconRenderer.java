/*
 * Renders a drawable into a new square ARGB bitmap. The bitmap's side is the launcher_icon_size
 * dimension, read once when the renderer is built.
 */
package app.daemon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oppo.theme.launcher.reno.R;

/**
 * Draws icons into bitmaps of the launcher's icon size.
 */
public class IconRenderer {
    private final int size;

    public IconRenderer(Context context) {
        size = context.getResources().getDimensionPixelSize(R.dimen.launcher_icon_size);
    }

    public Bitmap render(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The drawable's own bounds are saved and put back afterwards, so drawing it here does not
        // resize it wherever else it is shown.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }
}
