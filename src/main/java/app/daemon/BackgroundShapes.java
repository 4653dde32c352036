package app.daemon;

import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;

/**
 * Shapes of the deep-shortcut popup's background.
 */
public class BackgroundShapes {
    /** The popup's arrow: a triangle filling width x height, its tip up or down. */
    public static Shape create(int width, int height, boolean pointingUp) {
        Path path = new Path();
        if (pointingUp) {
            path.moveTo(0, height);
            path.lineTo(width / 2f, 0);
            path.lineTo(width, height);
        } else {
            path.moveTo(0, 0);
            path.lineTo(width / 2f, height);
            path.lineTo(width, 0);
        }
        path.close();
        return new PathShape(path, width, height);
    }
}
