package app.daemon;

/**
 * The grid cells a dragged item covers.
 */
public class CellBounds {
}
