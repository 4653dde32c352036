/*
 * Draws a text glyph as a square icon. create() sets up the paint, setIconSize() fixes both the
 * intrinsic size and the bounds, and draw() sizes the text to the current bounds on every call.
 */
package app.daemon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn from text (an icon glyph), centred and fitted into a square of the icon size.
 */
public class TextIconDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;

    private TextIconDrawable(String text) {
        this.text = text;
    }

    /** The text in that colour, in the glyph typeface with the given style (Typeface.BOLD ...). */
    public static TextIconDrawable create(String text, int color, short style) {
        TextIconDrawable icon = new TextIconDrawable(text);
        icon.paint.setColor(color);
        icon.paint.setTypeface(Typeface.create(FontUtils.getTypeface(), style));
        icon.paint.setTextAlign(Paint.Align.CENTER);
        return icon;
    }

    public void setIconSize(int size) {
        this.size = size;
        setBounds(0, 0, size, size);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The text size starts at half the bounds height and then shrinks to fit the width. With
        // 100x100 bounds it starts at 50; if the text then measures 125 wide, the size becomes
        // 50*100/125 = 40.
        paint.setTextSize(bounds.height() / 2f);
        float width = paint.measureText(text);
        if (width > bounds.width()) {
            paint.setTextSize(paint.getTextSize() * bounds.width() / width);
        }
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down until
        // the middle of the glyph sits on the centre of the bounds.
        float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the glyph's pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
