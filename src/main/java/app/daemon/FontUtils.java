package app.daemon;

import android.graphics.Typeface;

/**
 * The typeface of the icon glyphs. Their icon font is not shipped, so the glyphs are short words
 * in the default typeface.
 */
public class FontUtils {
    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
