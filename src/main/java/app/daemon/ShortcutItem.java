package app.daemon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A deep shortcut ready to show: its label and its icon bitmap.
 */
public class ShortcutItem {
    public final CharSequence label;
    public final Bitmap icon;

    public ShortcutItem(DeepShortcutInfo info, Context context) {
        label = info.getLabel();
        IconRenderer renderer = new IconRenderer(context);
        Bitmap bitmap = renderer.render(AppState.getInstance().getShortcutManager().getShortcutIcon(info, context));
        icon = applyBadge(bitmap, info, renderer, context);
    }

    /** Adds the badge of the shortcut's user profile (none for the device's main user). */
    public Bitmap applyBadge(Bitmap icon, DeepShortcutInfo info, IconRenderer renderer, Context context) {
        return renderer.render(context.getPackageManager()
                .getUserBadgedIcon(new BitmapDrawable(context.getResources(), icon), info.getUser()));
    }
}
