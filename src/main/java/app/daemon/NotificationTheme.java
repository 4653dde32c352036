package app.daemon;

import android.graphics.drawable.Drawable;

/**
 * The look of the tools notification: an optional background, the label colour and one icon pair
 * per tile.
 */
public class NotificationTheme {
    public Drawable background;
    public int textColor;
    public IconPair torchIcons;
    public IconPair wifiIcons;
    public IconPair cpuIcons;
    public IconPair batteryIcons;
    public IconPair cleanerIcons;
    public IconPair boostIcons;

    /** Two icons of a tile; for torch and Wi-Fi primary is on and secondary is off. */
    public static class IconPair {
        public final Drawable primary;
        public final Drawable secondary;

        public IconPair(Drawable primary, Drawable secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }
    }
}
